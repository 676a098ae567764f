/*
 * Field aliases the talent search treats apart. QUERY_LIST is queried on every search: the
 * employee id (kept as boid), the main assignment, the photo, and the flags the nested position,
 * job and talent-file rows are chosen by. SPECIFIC_FIELD_LIST are the row keys a card takes as
 * they are, NOT_ICON_FIELD_LIST the fields a card shows on its face rather than as icon lines,
 * and MORE_LIST the keys whose list values are joined into one text.
 */
package kd.tdc.tdcs.common.constants.talentsearch;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TalentSearchConstants {

    public static final List<String> QUERY_LIST = Collections.unmodifiableList(Arrays.asList(
            "id", "assignment.id", "headsculpture",
            "hrpi_empposorgrel.isprimary", "hrpi_empposorgrel.assignment.id", "hrpi_empposorgrel.iscurrentdata",
            "hrpi_empjobrel.assignment.id", "hrpi_empjobrel.iscurrentdata",
            "tlmg_talentfile.datastatus", "tlmg_talentfile.brled"));

    public static final List<String> SPECIFIC_FIELD_LIST = Collections.unmodifiableList(Arrays.asList(
            "search", "isAttention", "label", "customline"));

    public static final List<String> NOT_ICON_FIELD_LIST = Collections.unmodifiableList(Arrays.asList(
            "name", "empnumber", "headsculpture"));

    public static final List<String> MORE_LIST = Collections.singletonList("search");

    private TalentSearchConstants() {
    }
}
