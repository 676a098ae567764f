/*
 * Stand-in of the smart-search engine: runs a search over the rows of a scene's search object.
 * The scene is the one of the parameter's version. A row is a hit when it passes every QFilter
 * (a label field passes when one of its label values does), the current user's data rule on the
 * parameter's form, each chosen label value, and the keyword. A custom filter rule comes as the
 * filter "<field alias>$<rule key> = <rule>"; it must be a rule of the scene's filter on that
 * field, else the search fails with "custom filter error". A rule is "<operator> <value>" on the
 * field, such as "< 30" or "in 1,2". The keyword is split into words that must all (logic and,
 * the default) or may any (or) match the range fields, or, without range fields, the queried
 * fields and the label fields: inside a text (fuzzy, the default) or as the whole text (exact).
 * Hits are in id order; the page starts at start (or after the id given as sort value) and holds
 * at most limit rows. A hit carries the queried fields its row has, and the rows of each nested
 * entity it has rows of. A kept search records its keyword in the user's history.
 */
package kd.hr.hbp.business.service.smartsearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchModeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchCustomFilterBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchData;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchRowData;

public final class HRSmartSearchService {

    private HRSmartSearchService() {
    }

    public static HrApiResponse<SmartSearchResp> search(SearchParam searchParam, List<String> searchField, QFilter[] qFilters,
                                                        String highLightPreTag, String highLightPostTag, int start, int limit) {
        return run(searchParam, searchField, qFilters, highLightPreTag, highLightPostTag, null, start, limit);
    }

    public static HrApiResponse<SmartSearchResp> searchAfter(SearchParam searchParam, List<String> searchField,
                                                             QFilter[] qFilters, String highLightPreTag,
                                                             String highLightPostTag, Object[] sortValues, int limit) {
        return run(searchParam, searchField, qFilters, highLightPreTag, highLightPostTag, sortValues, 0, limit);
    }

    private static HrApiResponse<SmartSearchResp> run(SearchParam param, List<String> searchField, QFilter[] qFilters,
                                                      String preTag, String postTag, Object[] sortValues,
                                                      int start, int limit) {
        DynamicObject scene = SearchSceneService.sceneByVersion(param.getSceneVersion());
        if (scene == null) {
            return HrApiResponse.fail("no search scene of version " + param.getSceneVersion());
        }
        SearchObject object = SearchObject.load(scene.getLong("searchobj"));
        if (object == null) {
            return HrApiResponse.fail("no search object " + scene.getLong("searchobj"));
        }
        String pre = preTag == null ? "" : preTag;
        String post = postTag == null ? "" : postTag;
        Set<String> fields = new LinkedHashSet<>(searchField == null ? new ArrayList<>() : searchField);
        Map<Long, String> labelTexts = object.labelFields.isEmpty() ? new LinkedHashMap<>() : SearchObject.labelTexts();
        List<QFilter> filters = new ArrayList<>();
        if (qFilters != null) {
            SearchSceneBo sceneBo = SearchSceneService.toBo(scene);
            for (QFilter filter : qFilters) {
                if (filter != null) {
                    QFilter resolved = custom(filter, sceneBo);
                    if (resolved == null) {
                        return HrApiResponse.fail("custom filter error: " + filter);
                    }
                    filters.add(resolved);
                }
            }
        }
        if (param.getPermCtlDymNum() != null) {
            QFilter rule = Permissions.dataRule(RequestContext.get().getCurrUserId(), param.getPermCtlDymNum());
            if (rule != null) {
                filters.add(rule);
            }
        }
        Set<String> words = new LinkedHashSet<>();
        if (param.getSearchContent() != null) {
            for (String word : param.getSearchContent().trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word.toLowerCase(Locale.ROOT));
                }
            }
        }
        Map<String, SearchModeEnum> ranges = new LinkedHashMap<>();
        if (param.getSearchRangFieldList() != null && !param.getSearchRangFieldList().isEmpty()) {
            for (SearchRangFieldBo range : param.getSearchRangFieldList()) {
                ranges.put(range.getRangeNumber(), range.getSearchMode());
            }
        } else {
            fields.forEach(alias -> ranges.put(alias, SearchModeEnum.FUZZY));
            object.labelFields.keySet().forEach(alias -> ranges.put(alias, SearchModeEnum.FUZZY));
        }
        boolean any = SearchKeyLogicEnum.OR == param.getSearchKeyLogic();

        List<DynamicObject> hits = new ArrayList<>();
        List<Map<String, Object>> highLights = new ArrayList<>();
        for (DynamicObject row : object.rows()) {
            if (!passes(row, filters, object) || !hasLabelValues(row, param.getLabelValCompSelList())) {
                continue;
            }
            Map<String, Object> highLight = words.isEmpty() ? new LinkedHashMap<>()
                    : highLight(row, object, labelTexts, ranges, words, any, pre, post);
            if (highLight != null) {
                hits.add(row);
                highLights.add(highLight);
            }
        }
        int from = Math.max(0, start);
        if (sortValues != null && sortValues.length > 0 && sortValues[0] != null) {
            long after = Store.toId(sortValues[0]);
            from = 0;
            while (from < hits.size() && hits.get(from).getLong("id") <= after) {
                from++;
            }
        }
        int to = limit > 0 ? Math.min(hits.size(), from + limit) : hits.size();
        SmartSearchResp resp = new SmartSearchResp();
        resp.setTotalHits(hits.size());
        for (int i = from; i < to; i++) {
            resp.getRowDataList().add(rowData(hits.get(i), highLights.get(i), fields, object, labelTexts));
        }
        if (param.isRecordSearchLog() && !words.isEmpty()) {
            SearchLogQueryService.record(scene.getLong("id"), scene.getString("searchentity"),
                    RequestContext.get().getCurrUserId(), param.getSearchContent().trim());
        }
        return HrApiResponse.success(resp);
    }

    /** The filter with each custom rule put as its comparison on the field, or null for a rule not of the scene. */
    private static QFilter custom(QFilter filter, SearchSceneBo scene) {
        String property = filter.getProperty() == null ? "" : filter.getProperty();
        int mark = property.indexOf('$');
        QFilter resolved;
        if (mark > 0) {
            String alias = property.substring(0, mark);
            String key = property.substring(mark + 1);
            String rule = scene.getSearchFilterList().stream()
                    .filter(f -> alias.equals(f.getFieldAlias()) && f.getSearchCustomFilterList() != null)
                    .flatMap(f -> f.getSearchCustomFilterList().stream()).filter(c -> key.equals(c.getKey()))
                    .map(SearchCustomFilterBo::getFilterRule).findFirst().orElse(null);
            if (rule == null || !rule.equals(filter.getValue())) {
                return null;
            }
            String[] parts = rule.trim().split("\\s+", 2);
            Object value = parts.length < 2 ? null
                    : "in".equalsIgnoreCase(parts[0]) ? Arrays.asList(parts[1].split("\\s*,\\s*")) : parts[1];
            resolved = new QFilter(alias, parts[0], value);
        } else if (filter.getNests(false).isEmpty()) {
            return filter;
        } else {
            resolved = new QFilter(property, filter.getCP(), filter.getValue());
        }
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            QFilter child = custom(nest.getFilter(), scene);
            if (child == null) {
                return null;
            }
            if (QFilter.OR.equals(nest.getOp())) {
                resolved.or(child);
            } else {
                resolved.and(child);
            }
        }
        return resolved;
    }

    private static boolean passes(DynamicObject row, List<QFilter> filters, SearchObject object) {
        for (QFilter filter : filters) {
            boolean pass;
            if (object.labelFields.containsKey(filter.getProperty()) && filter.getNests(false).isEmpty()) {
                pass = SearchObject.labelIds(row.get(filter.getProperty())).stream()
                        .anyMatch(id -> Store.test(id, filter.getCP(), filter.getValue()));
            } else {
                pass = Store.matches(row, filter, null, null);
            }
            if (!pass) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasLabelValues(DynamicObject row, List<LabelValCompResp> chosen) {
        if (chosen != null) {
            for (LabelValCompResp value : chosen) {
                if (!SearchObject.labelIds(row.get(value.getLabelFilterProp())).contains(value.getLabelValKey())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The highlighted texts by alias when the keyword matches the row, else null. */
    private static Map<String, Object> highLight(DynamicObject row, SearchObject object, Map<Long, String> labelTexts,
                                                 Map<String, SearchModeEnum> ranges, Set<String> words, boolean any,
                                                 String preTag, String postTag) {
        Map<String, Object> highLight = new LinkedHashMap<>();
        Set<String> matched = new LinkedHashSet<>();
        ranges.forEach((alias, mode) -> {
            boolean exact = SearchModeEnum.EXACT == mode;
            List<String> marked = new ArrayList<>();
            for (String text : texts(row, alias, object, labelTexts)) {
                String lower = text.toLowerCase(Locale.ROOT);
                String mark = text;
                boolean hit = false;
                for (String word : words) {
                    if (exact ? lower.equals(word) : lower.contains(word)) {
                        matched.add(word);
                        hit = true;
                        mark = exact ? preTag + text + postTag : mark.replaceAll("(?i)" + Pattern.quote(word),
                                Matcher.quoteReplacement(preTag) + "$0" + Matcher.quoteReplacement(postTag));
                    }
                }
                if (hit) {
                    marked.add(mark);
                }
            }
            if (!marked.isEmpty()) {
                highLight.put(alias, marked.size() == 1 && !object.labelFields.containsKey(alias) ? marked.get(0) : marked);
            }
        });
        boolean hit = any ? !matched.isEmpty() : matched.size() == words.size();
        return hit ? highLight : null;
    }

    /** The texts an alias reads from the row: label texts for a label field. */
    private static List<String> texts(DynamicObject row, String alias, SearchObject object, Map<Long, String> labelTexts) {
        List<String> texts = new ArrayList<>();
        if (object.labelFields.containsKey(alias)) {
            for (Long id : SearchObject.labelIds(row.get(alias))) {
                if (labelTexts.get(id) != null) {
                    texts.add(labelTexts.get(id));
                }
            }
            return texts;
        }
        for (Object value : Store.values(row, alias, null, null)) {
            if (value instanceof String) {
                texts.add((String) value);
            } else if (value instanceof ILocaleString && ((ILocaleString) value).getLocaleValue() != null) {
                texts.add(((ILocaleString) value).getLocaleValue());
            }
        }
        return texts;
    }

    private static SmartSearchRowData rowData(DynamicObject row, Map<String, Object> highLight, Set<String> fields,
                                              SearchObject object, Map<Long, String> labelTexts) {
        SmartSearchRowData hit = new SmartSearchRowData();
        hit.setHighLightData(highLight);
        Map<String, List<String>> nestFields = new LinkedHashMap<>();
        for (String alias : fields) {
            String nest = object.nestOf(alias);
            if (nest != null) {
                nestFields.computeIfAbsent(nest, k -> new ArrayList<>()).add(alias);
            } else if (object.labelFields.containsKey(alias)) {
                SmartSearchData data = data(alias, row.get(alias), texts(row, alias, object, labelTexts));
                data.setValueType("string");
                data.setLabel(true);
                data.setArray(true);
                hit.getRowData().put(alias, data);
            } else if (row.containsProperty(alias.split("\\.")[0])) {
                Object stored = Store.values(row, alias, null, null).get(0);
                hit.getRowData().put(alias, data(alias, stored, SearchObject.shown(stored)));
            }
        }
        nestFields.forEach((nest, aliases) -> {
            List<SmartSearchRowData> children = new ArrayList<>();
            for (DynamicObject child : row.getDynamicObjectCollection(nest)) {
                SmartSearchRowData childData = new SmartSearchRowData();
                for (String alias : aliases) {
                    String path = alias.substring(nest.length() + 1);
                    Object stored = Store.values(child, path, null, null).get(0);
                    childData.getRowData().put(path, data(alias, stored, SearchObject.shown(stored)));
                }
                children.add(childData);
            }
            if (!children.isEmpty()) {
                hit.getNestEntityData().put(nest, children);
            }
        });
        return hit;
    }

    private static SmartSearchData data(String alias, Object stored, Object value) {
        SmartSearchData data = new SmartSearchData();
        data.setFieldAlias(alias);
        data.setValue(value);
        Object shown = SearchObject.shown(stored);
        data.setDbStoreValue(shown == null ? null : String.valueOf(shown));
        if (stored instanceof Date) {
            data.setValueType("date");
        } else if (value instanceof String) {
            data.setValueType("string");
        } else if (value instanceof Number) {
            data.setValueType("number");
        } else if (value instanceof Boolean) {
            data.setValueType("boolean");
        }
        return data;
    }
}
