/*
 * Stand-in of the host platform: the result of saving app parameters.
 */
package kd.bos.entity.param;

public class ParamOperationResult {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
