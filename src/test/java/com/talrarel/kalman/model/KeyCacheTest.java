/*
 * Checks how KeyCache.compareDeviceList splits a family's device list into per-category lists
 * keyed by family id. The asserts tie type 5 to door, 15 to family password, 13 to public on, 10
 * to public off and 12 to family QR; type 99 appears only in the full list. A later list replaces
 * the earlier one. Categories it lacks become null or empty, and a null list clears the full list.
 * The lock flags and the merged personal list are checked at each stage.
 */
package com.talrarel.kalman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.model.cache.KeyCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyCacheTest {
    static HardInfoFamilyQueryVo device(String id, int type, String groupId, int state) {
        HardInfoFamilyQueryVo vo = new HardInfoFamilyQueryVo();
        vo.setId(id);
        vo.setType(type);
        vo.setGroupId(groupId);
        vo.setActivateState(state);
        return vo;
    }

    static List<String> ids(List<HardInfoFamilyQueryVo> list) {
        List<String> out = new ArrayList<>();
        for (HardInfoFamilyQueryVo vo : list) out.add(vo.getId());
        return out;
    }

    @Test
    public void compareDeviceListSortsByTypeAndDropsStaleCategories() {
        KeyCache cache = new KeyCache();
        cache.compareDeviceList(Arrays.asList(device("door", 5, "A", 1), device("pwd", 15, "A", 0),
                device("on", 13, "B", 0), device("off", 10, "C", 0), device("qr", 12, "D", 0),
                device("other", 99, "E", 0)), "f1");
        assertEquals(Arrays.asList("door"), ids(cache.getDoorDeviceList("f1")));
        assertEquals(Arrays.asList("pwd"), ids(cache.getFamilyPwdDeviceList("f1")));
        assertEquals(Arrays.asList("on"), ids(cache.getPublicOnDeviceList("f1")));
        assertEquals(Arrays.asList("off"), ids(cache.getPublicOffDeviceList("f1")));
        assertEquals(Arrays.asList("qr"), ids(cache.getFamilyQrCodeDeviceList("f1")));
        // The full list keeps all six entries, including type 99, which no category takes.
        assertEquals(6, cache.getAllListCompare("f1").size());
        // privateLock is true for this mix. Once only a door remains, it is false and publicLock
        // is true instead.
        assertTrue(cache.privateLock("f1"));
        // A family never given a list yields an empty door list, not null.
        assertTrue(cache.getDoorDeviceList("f2").isEmpty());

        // Personal list: password and QR first, then door/public entries merged by group id;
        // the door's active state is copied onto the password entry of group A.
        List<HardInfoFamilyQueryVo> person = cache.getPersonManageDeviceList("f1");
        // The door entry itself is left out, and off (group C) comes before on (group B).
        assertEquals(Arrays.asList("pwd", "qr", "off", "on"), ids(person));
        assertEquals(1, person.get(0).getActivateState());

        cache.compareDeviceList(Arrays.asList(device("door2", 5, "A", 0)), "f1");
        // Missing categories do not all clear the same way: password and QR become null, while
        // public on becomes an empty list.
        assertNull(cache.getFamilyPwdDeviceList("f1"));
        assertNull(cache.getFamilyQrCodeDeviceList("f1"));
        assertTrue(cache.getPublicOnDeviceList("f1").isEmpty());
        assertEquals(Arrays.asList("door2"), ids(cache.getDoorDeviceList("f1")));
        assertFalse(cache.privateLock("f1"));
        assertTrue(cache.publicLock("f1"));

        // A null list makes the full list null and turns publicLock false.
        cache.compareDeviceList(null, "f1");
        assertNull(cache.getAllListCompare("f1"));
        assertFalse(cache.publicLock("f1"));
    }
}
