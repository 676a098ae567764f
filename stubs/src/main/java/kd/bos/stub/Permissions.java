/*
 * Stand-in of the host platform: the permissions the host grants, as the host (or a test) sets
 * them: super users, granted permission items per entity, permitted orgs, data rules and special
 * data rules. The permission helpers of the stand-in answer from here.
 */
package kd.bos.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public final class Permissions {

    private static final Set<Long> SUPER_USERS = new HashSet<>();
    private static final Set<String> GRANTS = new HashSet<>();
    private static final Map<Long, List<Long>> ORGS = new HashMap<>();
    private static final Map<String, QFilter> DATA_RULES = new HashMap<>();
    private static final Map<String, QFilter> SPECIAL_RULES = new HashMap<>();

    private Permissions() {
    }

    public static synchronized void clear() {
        SUPER_USERS.clear();
        GRANTS.clear();
        ORGS.clear();
        DATA_RULES.clear();
        SPECIAL_RULES.clear();
    }

    public static synchronized void setSuperUser(long userId) {
        SUPER_USERS.add(userId);
    }

    public static synchronized boolean isSuperUser(long userId) {
        return SUPER_USERS.contains(userId);
    }

    /** Grants the user a permission item on an entity, whatever the app. */
    public static synchronized void grant(long userId, String entity, String permItem) {
        GRANTS.add(userId + "|" + entity + "|" + permItem);
    }

    public static synchronized boolean isGranted(long userId, String entity, String permItem) {
        return SUPER_USERS.contains(userId) || GRANTS.contains(userId + "|" + entity + "|" + permItem);
    }

    /** The orgs the user may see; a user with no orgs set sees none, a super user all. */
    public static synchronized void setOrgs(long userId, List<Long> orgIds) {
        ORGS.put(userId, new ArrayList<>(orgIds));
    }

    /** The user's permitted orgs, or null for all orgs. */
    public static synchronized List<Long> orgs(long userId) {
        if (SUPER_USERS.contains(userId)) {
            return null;
        }
        return new ArrayList<>(ORGS.getOrDefault(userId, new ArrayList<>()));
    }

    public static synchronized void setDataRule(long userId, String entity, QFilter rule) {
        DATA_RULES.put(userId + "|" + entity, rule);
    }

    /** The user's data rule on the entity, a copy, or null when there is none. */
    public static synchronized QFilter dataRule(long userId, String entity) {
        return copyOf(DATA_RULES, userId, entity);
    }

    public static synchronized void setSpecialRule(long userId, String entity, QFilter rule) {
        SPECIAL_RULES.put(userId + "|" + entity, rule);
    }

    /** The user's special data rule on the entity, a copy, or null when there is none. */
    public static synchronized QFilter specialRule(long userId, String entity) {
        return copyOf(SPECIAL_RULES, userId, entity);
    }

    private static QFilter copyOf(Map<String, QFilter> rules, long userId, String entity) {
        QFilter rule = rules.get(userId + "|" + entity);
        return rule == null ? null : rule.copy();
    }
}
