/*
 * Copies field values from a source dynamic object into a target according to a field-mapping
 * configuration. Callers pass either a config id, which getFieldCollectionByFieldMap resolves into
 * the mapping rows for this source and target entity pair, or those rows directly; both paths end
 * in mapByFieldMap. A missing config, an unmatched entity pair or an unknown field name never
 * throws: each is logged and skipped, leaving the target partly or wholly unchanged.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.fieldmap.service.FieldMapDomainService;

/**
 * 特征字段映射关系拷贝应用服务
 */
public class FieldMapMangerApplicationService {


    /**
     * Eagerly created instance returned by getInstance; the class has no instance fields, so all
     * callers share it without carrying state between calls.
     */
    private static final FieldMapMangerApplicationService FIELD_MAP_MANGER_APPLICATION_SERVICE = new FieldMapMangerApplicationService();

    /**
     * 日志记录
     */
    private static final Log LOGGER = LogFactory.getLog(FieldMapMangerApplicationService.class);

    public static FieldMapMangerApplicationService getInstance() {
        return FIELD_MAP_MANGER_APPLICATION_SERVICE;
    }

    /**
     * 根据字段映射配置表，将源单据的字段值填充进目标单据中
     *
     * @param source     源单据
     * @param target     目标单据
     * @param fieldMapId 字段映射配置表id
     */
    public void copyByFieldMap(DynamicObject source, DynamicObject target, long fieldMapId) {
        //源单据
        String entitySource = source.getDynamicObjectType().getName();
        //目标单据
        String entityTarget = target.getDynamicObjectType().getName();
        //查询字段映射配置表中的数据
        DynamicObjectCollection fieldMapCollection = getFieldCollectionByFieldMap(entitySource, entityTarget, fieldMapId);

        // The type names read above serve both as the keys that pick the entry row in the config
        // and as context in the error log.
        this.mapByFieldMap(source, target, fieldMapCollection, entitySource, entityTarget);
    }


    /**
     * 根据字段映射配置集合，将源单据的字段值填充进目标单据中
     *
     * @param source            源单据
     * @param target            目标单据
     * @param fieldMapCollection 字段映射配置集合
     */
    public void copyByFieldMap(DynamicObject source, DynamicObject target,DynamicObjectCollection fieldMapCollection) {

        //源单据
        String entitySource = source.getDynamicObjectType().getName();
        //目标单据
        String entityTarget = target.getDynamicObjectType().getName();

        this.mapByFieldMap(source, target, fieldMapCollection, entitySource, entityTarget);
    }


    /**
     * 字段映射配置表映射值到目标单据
     * @param source            源单据
     * @param target            目标单据
     * @param fieldMapCollection 字段映射配置集合
     * @param entitySource      源单据
     * @param entityTarget      目标单据
     */
    private void mapByFieldMap(DynamicObject source, DynamicObject target, DynamicObjectCollection fieldMapCollection, String entitySource, String entityTarget){
        // Property collections are read once so every mapping row can check that its field names
        // exist on both types before copying.
        DataEntityPropertyCollection propertiesSource = source.getDynamicObjectType().getProperties();
        DataEntityPropertyCollection propertiesTarget = target.getDynamicObjectType().getProperties();
        //字段映射关系赋值单据字段
        fieldMapCollection.forEach(map -> {
            String sourceField = map.getString("sourcefield");
            String targetField = map.getString("targetfield");
            // A row is applied only when both names resolve; e.g. sourcefield "name" to
            // targetfield "title" copies only if the source type has "name" and the target has
            // "title". Rows run in collection order, so two rows naming the same target field
            // leave the later value.
            if (propertiesSource.get(sourceField) != null && propertiesTarget.get(targetField) != null) {
                target.set(targetField, source.get(sourceField));
            } else {
                LOGGER.error("copyByFieldMap.sourceField-or-targetField-not-existed,entitySource:{},sourceField:{},entityTarget:{},targetField:{}", entitySource, sourceField, entityTarget, targetField);
            }
        });
    }


    /**
     * 查询对应字段映射配置表中的数据
     * @param entitySource 源单据
     * @param entityTarget 目标单据
     * @param fieldMapId   字段映射配置表id
     * @return 字段映射配置实体对象
     */
    public DynamicObjectCollection getFieldCollectionByFieldMap( String entitySource, String entityTarget, long fieldMapId) {
        //查询字段映射配置表中的数据
        QFilter qFilter = new QFilter("id", "=", fieldMapId);
        DynamicObject fieldMap = FieldMapDomainService.queryOne("", new QFilter[]{qFilter});

        // A missing config id yields an empty collection, which makes the copy a no-op instead of
        // failing.
        if (HRObjectUtils.isEmpty(fieldMap)) {
            LOGGER.warn("copyByFieldMap.fieldMap_is_empty");
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection tableCollection = fieldMap.getDynamicObjectCollection("entryentity");
        // Picks the first entry row whose source and target entity numbers both equal the given
        // type names; e.g. with rows (A to B) and (A to C) and types A and C, the second row is
        // chosen, and any later matching rows are ignored.
        DynamicObject tableMap = tableCollection.stream()
                .filter(row -> HRStringUtils.equals(entitySource, row.getString("sourceentity.number")))
                .filter(row -> HRStringUtils.equals(entityTarget, row.getString("targetentity.number")))
                .findFirst()
                .orElse(null);

        // No entry row for this entity pair also yields an empty collection and so a no-op copy.
        if (tableMap == null) {
            LOGGER.warn("copyByFieldMap.tableMap_is_empty");
            return new DynamicObjectCollection();
        }
        //字段映射关系实体中的字段
        return tableMap.getDynamicObjectCollection("subentryentity");
    }

}
