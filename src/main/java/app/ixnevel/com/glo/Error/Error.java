/*
 * Carries one failure as a mutable code, message and optional class name, exposed both as public
 * fields and through getters and setters. The int codes are limited at build time by the
 * ErrorCodes annotation.
 */
package app.ixnevel.com.glo.Error;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Error {
    // Error codes
    public static final int ERR_NO_ERROR = 0;
    public static final int ERR_NO_NETWORK = 1;
    public static final int ERR_NETWORK_TIMEOUT = 2;
    public static final int ERR_REST_ERROR = 3;
    public static final int ERR_RESPONSE_PARSING_ERROR = 4;
    public static final int ERR_AUTH_FAILURE = 5;
    public static final int ERR_SERVICE_NOT_AVAILABLE = 404;

    public static final int ERR_HTTP_OK = 200;
	public int mErrorCode;
    public String mErrorMsg;
    public String mErrorClass;

    /**
     * Source retention means only lint checks these values at build time; at run time any int can
     * still be stored in mErrorCode.
     */
    @IntDef({ERR_NO_ERROR,ERR_NO_NETWORK,ERR_NETWORK_TIMEOUT,
            ERR_REST_ERROR,ERR_RESPONSE_PARSING_ERROR,ERR_AUTH_FAILURE} )
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCodes {}

    /**
     * Starts as ERR_NO_ERROR with an empty message, while mErrorClass stays null.
     */
    public Error()
    {
    	mErrorCode = 0;
        mErrorMsg = "";
    }
    
    public Error(@ErrorCodes int aErrCode, String aErrorMsg) {
        this.mErrorCode = aErrCode;
        this.mErrorMsg = aErrorMsg;
    }

    @ErrorCodes
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(@ErrorCodes int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    /**
     * Returns null unless setErrorClass was called, since neither constructor sets mErrorClass.
     */
    public String getErrorClass()
    {
        return mErrorClass;
    }

    public void setErrorClass(String cls)
    {
       this.mErrorClass = cls;
    }
    
}
