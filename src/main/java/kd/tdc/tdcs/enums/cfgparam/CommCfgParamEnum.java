/*
 * The configuration parameters of the module, each stored as a tdcs_cfgparam record under its
 * number, which is the constant's name in lower case.
 */
package kd.tdc.tdcs.enums.cfgparam;

public enum CommCfgParamEnum {

    /**
     * 人才详情展示属性
     */
    TALENTDETAILVIEW("talentdetailview"),

    /**
     * 关注是否填写原因
     */
    NEEDATTENTIONREASON("needattentionreason"),

    /**
     * 人才卡片属性图标
     */
    TALENTSEARCH_CARDPROPS("talentsearch_cardprops"),

    /**
     * 人才卡片字段默认图标
     */
    SEARCH_DEFAULT_FIELD_ICON("search_default_field_icon"),

    /**
     * 搜索历史记录默认条数
     */
    SEARCH_HIS_RECORD_SIZE("search_his_record_size"),

    /**
     * 搜索联想默认条数
     */
    SEARCH_ASSOCIATION_SIZE("search_association_size"),

    /**
     * 人才搜索超链接属性
     */
    TALENTSEARCH_HYPERLINKPROPERTIES("talentsearch_hyperlinkproperties"),

    /**
     * 人才搜索启用人才库
     */
    TALENTSEARCH_ENABLE_TALENTPOOL("talentsearch_enable_talentpool"),

    /**
     * 人才搜索启用人才推荐
     */
    TALENTSEARCH_ENABLE_TALENTRECOMMEND("talentsearch_enable_talentrecommend"),

    /**
     * 人才搜索启用关注
     */
    TALENTSEARCH_ENABLE_ATTENTION("talentsearch_enable_attention"),

    /**
     * 人才搜索首页类型
     */
    TALENTSEARCH_HOME_TYPE("talentsearch_home_type"),

    /**
     * 人才搜索列表展示图标
     */
    TALENTSEARCH_SHOW_LISTICON("talentsearch_show_listicon"),

    /**
     * 人才搜索行展示顺序
     */
    TALENTSEARCH_SEARCHLINE_SEQ("talentsearch_searchline_seq"),

    /**
     * 人才搜索行显示控制
     */
    TALENTSEARCH_SHOW_SEARCHLINE("talentsearch_show_searchline"),

    /**
     * 人才搜索默认展开区域
     */
    TDCS_TALENTSEARCH_EXPANDFILTER("tdcs_talentsearch_expandfilter");

    private final String number;

    CommCfgParamEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
