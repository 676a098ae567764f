package kd.tdc.tdcs.bussiness.task;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

class CommOrgUserTaskTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void waitingUserBecomesEffectiveAndExpiredUserExits() {
        DynamicObject shop = row("tdcs_commorg", "number", "S1");
        DynamicObject waiting = row("tdcs_commorguser", "comm", shop, "joindate", day(-1),
                "userstatus", CommUserStatusEnum.WAIT_EFFECT.getNumber());
        DynamicObject notYet = row("tdcs_commorguser", "comm", shop, "joindate", day(3),
                "userstatus", CommUserStatusEnum.WAIT_EFFECT.getNumber());
        DynamicObject expired = row("tdcs_commorguser", "comm", shop, "quitdate", day(-2),
                "userstatus", CommUserStatusEnum.EFFECT.getNumber());

        new CommOrgUserTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals(CommUserStatusEnum.EFFECT.getNumber(), load("tdcs_commorguser", waiting.getPkValue()).getString("userstatus"));
        assertEquals(CommUserStatusEnum.WAIT_EFFECT.getNumber(), load("tdcs_commorguser", notYet.getPkValue()).getString("userstatus"));
        DynamicObject exited = load("tdcs_commorguser", expired.getPkValue());
        assertEquals(CommUserStatusEnum.EXIT.getNumber(), exited.getString("userstatus"));
        assertEquals(TestData.USER_ID, exited.getLong("modifier"));
    }
}
