/*
 * Plugs talent-file generation into the shared employee coordination framework by supplying the
 * scene number, app, cloud and rule-parameter entity the base class uses, with no extra
 * pre-generation data. Each bill becomes a talent file through TdcsEmpCoordDomainService.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.coordination.impl.AbstractEmployeeCoordService;
import kd.hr.hbp.business.coordination.model.EmployeeCoordContext;

/**
 * @Description 员工协同生成人才档案
 */
public class TdcsEmployeeCoordService extends AbstractEmployeeCoordService {

    @Override
    protected Map<String, Object> beforeGenerate(DynamicObject[] dynamicObjects, EmployeeCoordContext employeeCoordContext) {
        // A fresh empty map on each call; the inputs are ignored.
        return new HashMap<>(8);
    }

    @Override
    protected Map<String, Object> generate(DynamicObject verifyBill, Map<String, Object> beforeData) {
        // 根据协同审核单生成并保存人才档案
        return new TdcsEmpCoordDomainService().saveBizObject(verifyBill);
    }

    protected String ruleParamEntityName() {
        return "tdcs_coordruleparam";
    }

    public String sceneNumber() {
        return "tdcs_empcoordination";
    }

    public String coordAppId() {
        return "tdcs";
    }

    public String coordCloudId() {
        return "tdc";
    }
}
