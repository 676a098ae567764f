/*
 * Stand-in of the smart-search engine: completes a typed text to label values. It looks in the
 * label fields of the search object that are among the range fields (all of them when no range
 * field is given) and answers, field by field, each value of the field's label whose text holds
 * the typed text, ignoring case.
 */
package kd.hr.hbp.business.service.smartsearch;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;

public final class LabelValCompletionService {

    private LabelValCompletionService() {
    }

    public static HrApiResponse<List<LabelValCompResp>> completion(LabelValCompParam param) {
        SearchObject object = SearchObject.load(param.getSearchObjId());
        if (object == null) {
            return HrApiResponse.fail("no search object " + param.getSearchObjId());
        }
        Set<String> aliases = new LinkedHashSet<>();
        if (param.getSearchRangFieldList() != null && !param.getSearchRangFieldList().isEmpty()) {
            for (SearchRangFieldBo range : param.getSearchRangFieldList()) {
                if (object.labelFields.containsKey(range.getRangeNumber())) {
                    aliases.add(range.getRangeNumber());
                }
            }
        } else {
            aliases.addAll(object.labelFields.keySet());
        }
        String text = param.getInputText() == null ? "" : param.getInputText().trim().toLowerCase(Locale.ROOT);
        List<LabelValCompResp> values = new ArrayList<>();
        for (String alias : aliases) {
            DynamicObject field = object.labelFields.get(alias);
            DynamicObject label = Store.loadById(SearchObject.LABEL, field.getLong("label"));
            if (label == null) {
                continue;
            }
            for (DynamicObject value : label.getDynamicObjectCollection("entryentitylabelvalue")) {
                String valueText = value.getString("labelvalue");
                if (valueText != null && valueText.toLowerCase(Locale.ROOT).contains(text)) {
                    LabelValCompResp resp = new LabelValCompResp();
                    resp.setDisplayName(valueText);
                    resp.setLabelValKey(value.getLong("id"));
                    resp.setFieldAlias(alias);
                    resp.setLabelFilterProp(alias);
                    values.add(resp);
                }
            }
        }
        return HrApiResponse.success(values);
    }
}
