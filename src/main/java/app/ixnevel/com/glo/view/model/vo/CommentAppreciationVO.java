/*
 * Mirrors the answer to posting an appreciation. The new appreciation uses the same type as each
 * entry of an appreciations page, so it has the same writer, text and time fields.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

/**
 * The answer to a new appreciation: {"result": {"appreciation": {...}}}.
 */
public class CommentAppreciationVO implements IValueObject {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {

        private AppreciationsVO.Results.Appreciations appreciation;

        public AppreciationsVO.Results.Appreciations getAppreciation() {
            return appreciation;
        }
    }
}
