package com.solvonor.android.data.converters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.data.objects.RuleActions;
import com.solvonor.android.data.objects.SchedulingType;
import com.solvonor.android.data.objects.TimeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    /** Server ids are wider than a long; the column must give back every digit, and null as null. */
    @Test
    public void bigIntegerIdsComeBackWhole() {
        BigInteger id = BigInteger.ONE.shiftLeft(70).add(BigInteger.ONE);
        assertEquals(id, BigIntegerConverter.GET.fromSql(BigIntegerConverter.GET.toSql(id)));
        assertNull(BigIntegerConverter.GET.fromSql(BigIntegerConverter.GET.toSql(null)));
    }

    /** JSON columns keep dates to the millisecond and lists whole, even with commas in a value. */
    @Test
    public void jsonColumnsKeepDatesAndLists() {
        TimeInfo time = new TimeInfo();
        time.setDate(new Date(1700000000123L));
        time.setDays(new int[] {1, 0, 0, 0, 0, 0, 1});
        time.setSchedulingType(SchedulingType.SUNSET);
        TimeInfo timeBack = TimeInfoConverter.GET.fromSql(TimeInfoConverter.GET.toSql(time));
        assertEquals(time.getDate(), timeBack.getDate());
        assertArrayEquals(time.getDays(), timeBack.getDays());
        assertEquals(SchedulingType.SUNSET, timeBack.getSchedulingType());

        RuleAction rule = new RuleAction();
        rule.setRuleId(new BigInteger("1180591620717411303425"));
        rule.setHubIds(new ArrayList<>(Arrays.asList("AA-01", "AA-02")));
        RuleActions rules = new RuleActions();
        rules.getRuleActions().add(rule);
        RuleAction ruleBack = RuleActionsConverter.GET.fromSql(RuleActionsConverter.GET.toSql(rules)).getRuleActions().get(0);
        assertEquals(rule.getRuleId(), ruleBack.getRuleId());
        assertEquals(rule.getHubIds(), ruleBack.getHubIds());

        String[] tags = {"kitchen, left", "lamp"};
        assertArrayEquals(tags, StringArrayConverter.GET.fromSql(StringArrayConverter.GET.toSql(tags)));
    }
}
