/*
 * Stand-in of the host platform: runs entity operations on the in-memory store. "save" stores
 * each object, "delete" removes each row, and any other operation succeeds without a change; with
 * the option "onlyvalidate" set to "true" nothing is changed. An object the store refuses becomes
 * an error of the result, which is then unsuccessful; the other objects are still done.
 */
package kd.bos.service.operation;

import java.util.Collections;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.stub.Store;

public class OperationServiceImpl {

    public OperationResult localInvokeOperation(String operationKey, String entityNumber, Object[] pkIds,
                                                OperateOption option) {
        return localInvokeOperation(operationKey, Store.loadByIds(entityNumber, pkIds).toArray(new DynamicObject[0]),
                option);
    }

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataEntities,
                                                OperateOption option) {
        OperationResult result = new OperationResult();
        boolean onlyValidate = option != null && "true".equals(option.getVariableValue("onlyvalidate"));
        if (dataEntities == null || onlyValidate) {
            return result;
        }
        ValidateResult errors = new ValidateResult();
        for (DynamicObject data : dataEntities) {
            try {
                if ("save".equals(operationKey)) {
                    Store.save(data);
                } else if ("delete".equals(operationKey)) {
                    Store.delete(data.getDataEntityType().getName(), Collections.singletonList(data.getPkValue()));
                }
            } catch (RuntimeException e) {
                OperateErrorInfo error = new OperateErrorInfo();
                error.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
                error.setLevel(ErrorLevel.FatalError);
                error.setPkValue(data.getPkValue());
                errors.addErrorInfo(error);
            }
        }
        if (!errors.getAllErrorInfo().isEmpty()) {
            result.setSuccess(false);
            result.setMessage(errors.getAllErrorInfo().get(0).getMessage());
            result.getValidateResult().getValidateErrors().add(errors);
        }
        return result;
    }
}
