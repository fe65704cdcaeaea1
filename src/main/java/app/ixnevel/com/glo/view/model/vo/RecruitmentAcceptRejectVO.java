package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to approving or rejecting a recruitment item or an MBO: a message.
 */
public class RecruitmentAcceptRejectVO implements IValueObject {

    private String success;

    public String getSuccess() {
        return success;
    }
}
