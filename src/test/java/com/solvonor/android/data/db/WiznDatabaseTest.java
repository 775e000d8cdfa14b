package com.solvonor.android.data.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.data.enums.AppType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.data.objects.Nodes;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.objects.Room;
import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.objects.dao.HubDao;
import com.solvonor.android.data.objects.dao.PlaceDao;
import com.solvonor.android.data.objects.dao.RoomDao;
import com.solvonor.android.data.objects.dao.SceneDao;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.MemCache;
import com.turbomanage.storm.SQLiteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiznDatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final BigInteger placeId = new BigInteger("1180591620717411303425"); // 2^70 + 1
    private final Date created = new Date(1700000000123L);

    /** Places and rooms as the app saves them after a download, listed the way its screens list them. */
    @Test
    public void placeAndRoomComeBackWithTheirServerIds() {
        Place place = new Place();
        place.setId(placeId);
        place.setName("Home");
        place.setCreatedAt(created);
        DbUtils.savePlace(place);
        place.setName("Home, renamed");
        DbUtils.savePlace(place);
        Place read = MemCache.INSTANCE.getPlace(placeId);
        assertEquals("Home, renamed", read.getName());
        assertEquals(created, read.getCreatedAt());
        assertEquals(1, new PlaceDao(app).listAll().stream().filter(p -> placeId.equals(p.getId())).count());

        Room room = new Room();
        room.setId(BigInteger.valueOf(7));
        room.setName("Kitchen");
        room.setPlaceId(placeId);
        DbUtils.saveRoom(room);
        List<Room> rooms = MemCache.INSTANCE.getRoomsByPlaceId(placeId);
        assertEquals(1, rooms.size());
        assertEquals("Kitchen", rooms.get(0).getName());
        assertEquals(placeId, new RoomDao(app).get(7L).getPlaceId());
    }

    @Test
    public void hubComesBackWithItsNodesAndApps() {
        NodeApp plug = new NodeApp();
        plug.setHubId("AA-BB");
        plug.setNodeShortId(3);
        plug.setAddress((byte) 1);
        plug.setBitMask((char) 1);
        plug.setAppType(AppType.PLUG);
        Node node = new Node();
        node.setNodeId("n3");
        node.setShortAddress(3);
        node.setNodeType(ReleasedNodeType.IWS_16A_1);
        node.setCreatedAt(created);
        node.setApps(new ArrayList<>(Arrays.asList(plug)));
        Nodes nodes = new Nodes();
        nodes.getNodes().add(node);
        Hub hub = new Hub();
        hub.setHubId("AA-BB");
        hub.setNodes(nodes);
        hub.setLastKnownPort(9000);
        hub.setUpdatedAt(created);

        HubDao dao = new HubDao(app);
        dao.save(hub);
        Hub read = dao.listAll().stream().filter(h -> "AA-BB".equals(h.getHubId())).findFirst().get();
        assertEquals("AA-BB", read.getHubId());
        assertEquals(9000, read.getLastKnownPort());
        assertEquals(created, read.getUpdatedAt());
        Node readNode = read.findNode(3);
        assertEquals(created, readNode.getCreatedAt());
        assertEquals(ReleasedNodeType.IWS_16A_1, readNode.getNodeType());
        NodeApp readApp = readNode.findAppByBitmask((byte) 1);
        assertEquals(AppType.PLUG, readApp.getAppType());
        assertEquals(1, readApp.getAddress());
    }

    @Test
    public void scenesListByNameWithTheirActions() {
        SceneDao dao = new SceneDao(app);
        for (String name : new String[] {"Away", "Night"}) {
            Scene scene = new Scene();
            scene.setId(placeId.add(BigInteger.valueOf(name.length())));
            scene.setName(name);
            scene.addNodeAppAction(new NodeAppAction("AA-BB", 3, (byte) 1, (byte) 1));
            RuleAction rule = new RuleAction();
            rule.setRuleId(placeId);
            rule.setHubIds(new ArrayList<>(Arrays.asList("AA-BB")));
            scene.addRuleAction(rule);
            dao.insert(scene);
        }
        List<Scene> scenes = dao.asList(dao.query(null, null, "name desc"));
        assertEquals("Night", scenes.get(0).getName());
        Scene away = scenes.get(1);
        assertEquals(placeId.add(BigInteger.valueOf(4)), away.getId());
        NodeAppAction action = away.getAppActions().getAppActions().get(0);
        assertEquals(3, action.getNodeId());
        assertEquals(1, action.getAction());
        // the scenes that run a rule are found by the rule's id in their stored rule actions
        Ifttt rule = new Ifttt();
        rule.setId(placeId);
        assertEquals(2, DbUtils.getDependentScenes(rule).size());
        rule.setId(BigInteger.valueOf(424242));
        assertEquals(0, DbUtils.getDependentScenes(rule).size());
        rule.setId(new BigInteger(placeId.toString().substring(1))); // a part of the scenes' rule id
        assertEquals(0, DbUtils.getDependentScenes(rule).size());
        assertEquals(placeId, away.getRuleActions().getRuleActions().get(0).getRuleId());
    }
}
