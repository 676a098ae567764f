/*
 * Runs platform entity operations in-process through OperationServiceImpl and logs each call and
 * its result. The operations can run on loaded DynamicObject arrays or on primary keys plus an
 * entity number. Every overload except the one that takes a caller's OperateOption starts from
 * buildOperateOption, so those calls carry "ishasright" set to true. The validate-only variant
 * adds its own flags on top of that option before it delegates. addCrossEntityErrors stands apart:
 * it copies the errors of one OperationResult into another, so that a failure on one entity can be
 * reported against a bill of another.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 实体操作工具类（系统内部调用）
 */
public class OperationServiceUtil {
    private final static Log LOG = LogFactory.getLog(OperationServiceUtil.class);

    /**
     * 系统内部调用实体操作 支持多个DynamicObject
     * !!! 注意:当前操作是否需要强校验权限
     *
     * @param dys          DynamicObject
     * @param operationKey 操作的key
     * @return OperationResult 操作结果
     */
    public static OperationResult executeOperate(DynamicObject[] dys, String operationKey) {
        OperationServiceImpl operationService = new OperationServiceImpl();

        OperateOption operateOption = buildOperateOption();

        // dys must hold at least one object, because dys[0] is read before the operation runs;
        // only the first element's entity name appears in the log.
        String entityNum = dys[0].getDataEntityType().getName();
        LOG.info("invoke entity:{}, operate:{}, param dys.size:{}", entityNum, operationKey, dys.length);
        OperationResult operationResult = operationService.localInvokeOperation(operationKey, dys, operateOption);
        LOG.info("invoke entity:{}, operate:{}, result: {}", entityNum, operationKey, operationResult);

        return operationResult;
    }

    /**
     * 系统内部调用实体操作，附带自定义操作参数
     *
     * @param operateKey 操作的key
     * @param dys        DynamicObject
     * @param param      写入 OperateOption 的参数
     * @return OperationResult 操作结果
     */
    public static OperationResult executeOperate(final String operateKey, final DynamicObject[] dys, final Map<String, String> param) {
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = buildOperateOption();
        // Parameters are written after the default option is built, so an "ishasright" key in
        // param replaces the default true value. A null or empty map leaves only the default flag.
        if (param != null && !param.isEmpty()) {
            param.forEach(operateOption::setVariableValue);
        }
        String entityNum = dys[0].getDataEntityType().getName();
        LOG.info("invoke entity:{}, operate:{}, param dys.size:{}", entityNum, operateKey, dys.length);
        OperationResult operationResult = operationService.localInvokeOperation(operateKey, dys, operateOption);
        LOG.info("invoke entity:{}, operate:{}, result: {}", entityNum, operateKey, operationResult);
        return operationResult;
    }

    /**
     * 系统内部调用实体操作
     * !!! 注意:当前操作是否需要强校验权限
     *
     * @param pkIds     操作对象的Id
     * @param entityNum 实体编码
     * @param operate   操作的key
     * @return OperationResult
     */
    public static OperationResult executeOperate(Object[] pkIds, String entityNum, String operate) {
        OperateOption operateOption = buildOperateOption();
        OperationResult operationResult = executeOperate(pkIds, entityNum, operate, operateOption);
        LOG.info("invoke entity operate result: {},{},{}", entityNum, operate, operationResult);
        return operationResult;
    }

    /**
     * 系统内部调用实体操作
     *
     * @param pkIds         操作对象的Id
     * @param entityNum     实体编码
     * @param operate       操作的key
     * @param customOptions 自定义 operateOption
     */
    public static OperationResult executeOperate(Object[] pkIds, String entityNum, String operate, OperateOption customOptions) {
        LOG.info("invoke entity operate by pkId: {},{},{}", entityNum, operate, pkIds);
        OperationServiceImpl operationService = new OperationServiceImpl();

        // Null or empty pkIds skip the service call and return a fresh, empty OperationResult.
        if (HRArrayUtils.isEmpty(pkIds)) {
            LOG.warn("pkId is null,invoke entity: {} operate:{}", entityNum, operate);
            return new OperationResult();
        }

        // customOptions is passed as given: unlike the other overloads, this one adds no
        // "ishasright" flag, so callers that want it build their option with buildOperateOption.
        OperationResult operationResult = operationService.localInvokeOperation(operate, entityNum, pkIds, customOptions);
        LOG.info("invoke entity operate result: {},{},{}", entityNum, operate, operationResult);
        return operationResult;
    }

    /**
     * 构建 operationOption，标记为有权限
     *
     * @return OperateOption OperateOption
     */
    public static OperateOption buildOperateOption() {
        // Each call returns a new option, so variables one caller adds do not reach another
        // caller.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        return operateOption;
    }

    /**
     * 仅执行实体操作校验
     *
     * @param pkIds       操作对象的Id
     * @param entityNum   实体编码
     * @param operate     操作的key
     * @param ignoreWarn  是否忽略警告
     * @return OperationResult OperationResult
     */
    public static OperationResult executeOperateOnlyValidate(Object[] pkIds, String entityNum, String operate, String ignoreWarn) {
        // ignoreWarn is stored verbatim as a string, such as "true" or "false", and onlyvalidate
        // is stored as the string "true".
        OperateOption operateOption = buildOperateOption();
        // 是否忽略警告信息
        operateOption.setVariableValue("ignorewarn", ignoreWarn);
        // 仅校验
        operateOption.setVariableValue("onlyvalidate", String.valueOf(true));
        return executeOperate(pkIds, entityNum, operate, operateOption);
    }

    /**
     * 跨实体操作错误合并
     *
     * @param sourceResult 源操作结果
     * @param targetResult 目标操作结果
     * @param currentPkValue 当前BillId
     */
    public static void addCrossEntityErrors(final OperationResult sourceResult, OperationResult targetResult, Object currentPkValue) {
        // 如果源操作有校验错误，需要合并到目标结果中
        boolean hasError = false;
        // If the validate result or its error list is null, the copy loop is skipped and only the
        // message fallback below can add an error.
        if (sourceResult.getValidateResult() != null && sourceResult.getValidateResult().getValidateErrors() != null) {
            List<ValidateResult> validateErrors = sourceResult.getValidateResult().getValidateErrors();
            for (ValidateResult validateError : validateErrors) {
                for (OperateErrorInfo srcError : validateError.getAllErrorInfo()) {
                    // Each source error is rebuilt rather than added as it is: message and level
                    // are kept, and the pk value is replaced. For example, two warnings in the
                    // source become two entries on the target, both carrying currentPkValue.
                    OperateErrorInfo newError = new OperateErrorInfo();
                    newError.setMessage(srcError.getMessage());
                    newError.setLevel(srcError.getLevel());
                    newError.setPkValue(currentPkValue);

                    // Nothing is returned; the method works only by adding to the list that
                    // targetResult.getAllErrorInfo() returns, so entries already in it are kept.
                    targetResult.getAllErrorInfo().add(newError);
                    hasError = true;
                }
            }
        }

        // 如果没有明细错误但有消息，添加一个错误
        if (!hasError && sourceResult.getMessage() != null) {
            OperateErrorInfo fallbackError = new OperateErrorInfo();
            fallbackError.setMessage(sourceResult.getMessage());
            fallbackError.setLevel(ErrorLevel.FatalError);
            fallbackError.setPkValue(currentPkValue);
            targetResult.getAllErrorInfo().add(fallbackError);
        }
    }
}
