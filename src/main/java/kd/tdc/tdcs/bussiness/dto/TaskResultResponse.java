/*
 * Generic serializable result wrapper carrying a success flag, a response code, an error message
 * and a payload. The static factories build success or failure instances. A failure always has
 * success set to false and the FAIL code, unless the two-argument variant supplies its own code.
 */
package kd.tdc.tdcs.bussiness.dto;

import java.io.Serializable;

import kd.hr.hbp.common.api.EnumResponseCode;

/**
 * 接口响应对象
 *
 **/
public class TaskResultResponse<T> implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -783841031846559358L;
    /**
     * These defaults make a no-argument instance a success with the SUCCESS code, which both
     * success factories rely on.
     */
    private boolean success = true;
    private String code = EnumResponseCode.SUCCESS.getCode();
    private String errorMessage;
    private T data;

    public TaskResultResponse() {
    }

    public static <T> TaskResultResponse<T> success(T data) {
        TaskResultResponse<T> result = new TaskResultResponse<T>();
        result.setData(data);
        return result;
    }

    public static <T> TaskResultResponse<T> success() {
        TaskResultResponse<T> result = new TaskResultResponse<T>();
        return result;
    }

    public static <T> TaskResultResponse<T> fail(String msg) {
        TaskResultResponse<T> result = new TaskResultResponse<>();
        result.setCode(EnumResponseCode.FAIL.getCode());
        result.setErrorMessage(msg);
        result.setSuccess(false);
        return result;
    }

    /**
     * Carries a payload instead of a message and leaves errorMessage null.
     */
    public static <T> TaskResultResponse<T> fail(T data) {

        TaskResultResponse<T> result = new TaskResultResponse<T>();
        result.setCode(EnumResponseCode.FAIL.getCode());
        result.setErrorMessage(null);
        result.setData(data);
        result.setSuccess(false);
        return result;
    }
    public static <T> TaskResultResponse<T> fail(String code, String msg) {
        TaskResultResponse<T> result = new TaskResultResponse<T>();
        result.setCode(code);
        result.setErrorMessage(msg);
        result.setSuccess(false);
        return result;
    }

    /**
     * Sets all four fields exactly as passed; the field defaults do not apply, so a null code
     * stays null.
     */
    public TaskResultResponse(boolean success, String code, String errorMessage, T data) {
        this.success = success;
        this.code = code;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
