/*
 * Static registry of the limits and contents of each kit type, built once in the static
 * initializer and read through getConfig by exact, case-sensitive kit name. Each entry sets
 * whether nodes may be added, whether added nodes may be deleted, a node limit, and per-place and
 * per-account hub limits. Some kits also get a composition map from node type name to count.
 * Entries are keyed by their own kit type, so a repeated name would replace the earlier entry.
 */
package com.solvonor.android.data.objects;

import com.solvonor.android.data.enums.ReleasedNodeType;

import java.util.HashMap;

public class ConfigInfos {

    /**
     * Filled only by the static block below; no method in this class adds or removes entries after
     * class loading.
     */
    private static HashMap<String, ConfigInfo> map = new HashMap<String, ConfigInfo>();

    static {
        // A fresh ConfigInfo must be created before each put, because reusing one instance would
        // make every key share the last settings.
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.setCanAddNode(false);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(4);
        configInfo.setKitType("Hub_lite_MasterBedroomKit_1");
        // Composition counts per node type name. This kit lists one each of HUB, IR_1, IWS_16A_1
        // and SSS_2, four nodes in all, the same as its node limit of 4.
        HashMap<String , Integer> hm = new HashMap<String, Integer>();
        hm.put(ReleasedNodeType.HUB.getName(), 1);
        hm.put(ReleasedNodeType.IR_1.getName(), 1);
        hm.put(ReleasedNodeType.IWS_16A_1.getName(), 1);
        hm.put(ReleasedNodeType.SSS_2.getName(), 1);
        configInfo.setComposition(hm);
        configInfo.setMaxHubsPerPlace(1);
        configInfo.setMaxHubsPerAccount(1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        configInfo.setCanAddNode(false);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(4);
        configInfo.setKitType("Hub_lite_LivingRoomKit_2");
        hm = new HashMap<String, Integer>();
        hm.put(ReleasedNodeType.HUB.getName(), 1);
        hm.put(ReleasedNodeType.IR_1.getName(), 1);
        // This kit holds two SSS_2 nodes, so the HUB, IR_1 and SSS_2 counts sum to 4.
        hm.put(ReleasedNodeType.SSS_2.getName(), 2);
        configInfo.setMaxHubsPerAccount(1);
        configInfo.setComposition(hm);
        configInfo.setMaxHubsPerPlace(1);
        map.put(configInfo.getKitType(), configInfo);

        // This entry and the demo suitcase entries allow adding nodes, use -1 for the node limit
        // and both hub limits, and set no composition.
        configInfo = new ConfigInfo();
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(-1);
        configInfo.setKitType("Design Cafe");
        configInfo.setMaxHubsPerPlace(-1);
        configInfo.setMaxHubsPerAccount(-1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(-1);
        configInfo.setKitType("DEMO_SUITCASE_1");
        configInfo.setMaxHubsPerPlace(-1);
        configInfo.setMaxHubsPerAccount(-1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(-1);
        // "Demo Suitcase" and "DEMO_SUITCASE_1" are separate keys with identical settings, since
        // lookups are exact string matches.
        configInfo.setKitType("Demo Suitcase");
        configInfo.setMaxHubsPerPlace(-1);
        configInfo.setMaxHubsPerAccount(-1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(-1);
        configInfo.setKitType("DEMO_SUITCASE_2");
        configInfo.setMaxHubsPerPlace(-1);
        configInfo.setMaxHubsPerAccount(-1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        hm = new HashMap<String , Integer>();
        hm.put(ReleasedNodeType.HUB.getName(), 1);
        hm.put(ReleasedNodeType.SSS_2.getName(), 1);
        hm.put(ReleasedNodeType.IR_1.getName(), 1);
        hm.put(ReleasedNodeType.T_2.getName(), 1);
        configInfo.setComposition(hm);
        configInfo.setCanAddNode(false);
        // Unlike the two room kits, nodes cannot be added here, but added nodes may be deleted.
        configInfo.setCanDeleteAddedNodes(true);
        configInfo.setMaxNodesLimit(4);
        configInfo.setKitType("Architect Kit");
        configInfo.setMaxHubsPerPlace(1);
        configInfo.setMaxHubsPerAccount(1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(false);
        configInfo.setMaxNodesLimit(-1);
        configInfo.setKitType("DEMO_SUITCASE_3");
        configInfo.setMaxHubsPerPlace(-1);
        configInfo.setMaxHubsPerAccount(-1);
        map.put(configInfo.getKitType(), configInfo);

        // The three single-module kits from here on allow both adding and deleting nodes, yet keep
        // a node limit of 4 and a limit of 1 hub per place and per account.
        configInfo = new ConfigInfo();
        hm = new HashMap<String , Integer>();
        hm.put(ReleasedNodeType.HUB.getName(), 1);
        hm.put(ReleasedNodeType.YLM_1.getName(), 1);
        configInfo.setComposition(hm);
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(true);
        configInfo.setMaxNodesLimit(4);
        configInfo.setKitType("Hub_Lite_Lock_Module");
        configInfo.setMaxHubsPerPlace(1);
        configInfo.setMaxHubsPerAccount(1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        hm = new HashMap<String , Integer>();
        hm.put(ReleasedNodeType.HUB.getName(), 1);
        hm.put(ReleasedNodeType.IWS_GC_2.getName(), 1);
        configInfo.setComposition(hm);
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(true);
        configInfo.setMaxNodesLimit(4);
        configInfo.setKitType("Hub_Lite_Gate_Controller");
        configInfo.setMaxHubsPerPlace(1);
        configInfo.setMaxHubsPerAccount(1);
        map.put(configInfo.getKitType(), configInfo);

        configInfo = new ConfigInfo();
        hm = new HashMap<String , Integer>();
        hm.put(ReleasedNodeType.HUB.getName(), 1);
        hm.put(ReleasedNodeType.IWS_MC_2.getName(), 1);
        configInfo.setComposition(hm);
        configInfo.setCanAddNode(true);
        configInfo.setCanDeleteAddedNodes(true);
        configInfo.setMaxNodesLimit(4);
        configInfo.setKitType("Hub_Lite_Curtain_Controller");
        configInfo.setMaxHubsPerPlace(1);
        configInfo.setMaxHubsPerAccount(1);
        map.put(configInfo.getKitType(), configInfo);
    }

    /**
     * Returns null for any kit type not registered above, including null itself. For example,
     * getConfig("Architect Kit") yields canAddNode false, canDeleteAddedNodes true and a node
     * limit of 4.
     */
    public static ConfigInfo getConfig(String kitType) {
        return map.get(kitType);
    }
}
