package com.norletra.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;
import com.norletra.data.troubleshoot.HealthDataAccessRequest;
import com.norletra.data.troubleshoot.HealthDataAccessSetResponse;
import com.norletra.data.troubleshoot.HealthDataServiceGrpc;
import com.norletra.data.troubleshoot.TroubleshootRequest;
import com.norletra.data.troubleshoot.TroubleshootResponse;
import com.norletra.data.troubleshoot.TroubleshootServiceGrpc;
import com.norletra.data.troubleshoot.TroubleshootServiceOuterClass;
import com.norletra.data.vdp.AddVdpRequest;
import com.norletra.data.vdp.AddVdpResponse;
import com.norletra.data.vdp.NodeAppSipAccounts;
import com.norletra.data.vdp.Sip;
import com.norletra.data.vdp.SipAccount;
import com.norletra.data.vdp.SipService;
import com.norletra.data.vdp.VdpServiceGrpc;
import com.norletra.pb.data.PlaceActivityLog;
import com.norletra.pb.data.PlaceActivityLogs;
import com.norletra.pb.data.ResetDevice;
import com.norletra.pb.data.UalReadLogsRequest;
import com.norletra.pb.data.UserActivityLog;
import com.norletra.pb.data.UserActivityLogServiceGrpc;
import io.grpc.MethodDescriptor;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrpcMessagesTest {

    /** Each file's descriptor builds, its message types are the classes' own, and its services are the stubs' wire names and types. */
    @Test
    public void descriptorsLoadAndMatchClassesAndStubs() throws Exception {
        Descriptors.FileDescriptor[] files = {AppSetting.getDescriptor(), Basic.getDescriptor(),
                EnergyMetering.getDescriptor(), TroubleshootServiceOuterClass.getDescriptor(),
                Sip.getDescriptor(), SipService.getDescriptor(), UserActivityLog.getDescriptor()};
        for (Descriptors.FileDescriptor file : files) {
            for (Descriptors.Descriptor type : file.getMessageTypes()) {
                if (type.getName().equals("StrArray")) {
                    continue; // declared in AppSetting.proto, used by no class
                }
                Message message = (Message) Class.forName(file.getPackage() + "." + type.getName())
                        .getMethod("getDefaultInstance").invoke(null);
                assertSame(type, message.getDescriptorForType());
                message.getAllFields(); // finds every field's accessors by reflection
            }
        }
        ServiceDescriptor[] services = {AppSettingServiceGrpc.getServiceDescriptor(),
                EnergyUsageServiceGrpc.getServiceDescriptor(), FlowMeteringServiceGrpc.getServiceDescriptor(),
                TroubleshootServiceGrpc.getServiceDescriptor(), HealthDataServiceGrpc.getServiceDescriptor(),
                VdpServiceGrpc.getServiceDescriptor(), UserActivityLogServiceGrpc.getServiceDescriptor()};
        for (ServiceDescriptor service : services) {
            assertEquals(service.getName(), ((ProtoServiceDescriptorSupplier) service.getSchemaDescriptor())
                    .getServiceDescriptor().getFullName());
            for (MethodDescriptor<?, ?> method : service.getMethods()) {
                Descriptors.MethodDescriptor schema =
                        ((ProtoMethodDescriptorSupplier) method.getSchemaDescriptor()).getMethodDescriptor();
                assertSame(schema.getInputType(), prototype(method.getRequestMarshaller()).getDescriptorForType());
                assertSame(schema.getOutputType(), prototype(method.getResponseMarshaller()).getDescriptorForType());
            }
        }
    }

    /** The messages of each service keep every field through toByteArray/parseFrom, and write what their descriptor says. */
    @Test
    public void messagesOfEachServiceRoundTrip() throws Exception {
        Message[] messages = {putAppSettingRequest(), dutyCycleRequest(), dutyCycleResponse(),
                AppSettingResponse.newBuilder().setSettings(putAppSettingRequest().getSettings()).build(),
                usageRequest(), usageByYearsResponse(), energyUsageRequest(), energyUsageByYearsResponse(),
                troubleshootRequest(), TroubleshootResponse.getDefaultInstance(), healthDataAccessRequest(),
                HealthDataAccessSetResponse.newBuilder().setIsSet(true).build(), addVdpRequest(),
                addVdpResponse(), ualReadLogsRequest(), placeActivityLogs(),
                ResetDevice.newBuilder().setHeId("HE-1").setNId(7).build(),
                FlowMeteringData.newBuilder().setVolume(1500.4).setOffset(265).build()};
        for (Message message : messages) {
            byte[] bytes = message.toByteArray();
            assertEquals(message, message.getParserForType().parseFrom(bytes));
            assertEquals(message.toString(),
                    DynamicMessage.parseFrom(message.getDescriptorForType(), bytes).toString());
        }
    }

    private static Message prototype(MethodDescriptor.Marshaller<?> marshaller) {
        return (Message) ((MethodDescriptor.PrototypeMarshaller<?>) marshaller).getMessagePrototype();
    }

    static PutAppSettingRequest putAppSettingRequest() {
        return PutAppSettingRequest.newBuilder().setUserId("user-1").setSettings(AppSettings.newBuilder()
                .setId("settings-1").putProperties("nightModeEnabled", "true")
                .addPlaceSortOrder(PlaceSortOrder.newBuilder().setPlaceId("place-1")
                        .addOrderedKeys("hub-1:3:1").addOrderedKeys("hub-1:4:2"))
                .setUpdatedAt(Timestamp.newBuilder().setSeconds(1700000000L).setNanos(5))).build();
    }

    static DutyCycleRequest dutyCycleRequest() {
        return DutyCycleRequest.newBuilder().setEid("0100000400010000").setYear(2024).setWeekNumber(12)
                .setSkipNumberOfDays(2).setBitmask(0x0f).setShiftBy(4).setReleasedNodeType(9)
                .setHubId("hub-1").setEventId(3).setPlaceId("place-1").setNodeShortAddress(513).build();
    }

    static DutyCycleResponse dutyCycleResponse() {
        return DutyCycleResponse.newBuilder().setEid("0100000400010000").setRespondedAt(1700000000123L)
                .setWeekNumber(12).setYear(2024)
                .addEntries(DutyCycleResponse.DutyCycleEntry.newBuilder().setOnTimeInSeconds(3600).setDayOfTheWeek(1))
                .addEntries(DutyCycleResponse.DutyCycleEntry.newBuilder().setOnTimeInSeconds(60).setDayOfTheWeek(2))
                .build();
    }

    static UsageRequest usageRequest() {
        return UsageRequest.newBuilder().setNodeId("node-1").setFromTs(1600000000000L).setToTs(1700000000000L).build();
    }

    static UsageByYearsResponse usageByYearsResponse() {
        return UsageByYearsResponse.newBuilder().setNodeId("node-1")
                .addUsage(UsageByYear.newBuilder().setYear(2024).addMonths(UsageByMonth.newBuilder().setMonth(3)
                        .addDays(UsageByDay.newBuilder().setDay(1).setUsage(100.5))
                        .addDays(UsageByDay.newBuilder().setDay(2).setUsage(103.25))))
                .setSettings(MeteringSettings.getDefaultInstance()).build();
    }

    static EnergyUsageRequest energyUsageRequest() {
        return EnergyUsageRequest.newBuilder().setNodeId("node-2").setFromTs(1600000000000L).setToTs(1700000000000L).build();
    }

    static EnergyUsageByYearsResponse energyUsageByYearsResponse() {
        return EnergyUsageByYearsResponse.newBuilder().setNodeId("node-2")
                .addUsage(EnergyUsageByYear.newBuilder().setYear(2024).addMonths(EnergyUsageByMonth.newBuilder()
                        .setMonth(5).addDays(EnergyUsageByDay.newBuilder().setDayOfTheMonth(1).setEnergy(2.5f))
                        .addDays(EnergyUsageByDay.newBuilder().setDayOfTheMonth(2).setEnergy(3f))))
                .setSettings(EnergyMeterSettings.newBuilder().setResetDate(15).setLastBilledUnits(412.5f)
                        .setUpdatedAt(1700000000000L)).build();
    }

    static TroubleshootRequest troubleshootRequest() {
        return TroubleshootRequest.newBuilder().setHubId("hub-1").setNodeId("3").setAppId("1").build();
    }

    static HealthDataAccessRequest healthDataAccessRequest() {
        return HealthDataAccessRequest.newBuilder().setCustomerEmailId("user@home.test").setIsAllowed(true).build();
    }

    static AddVdpRequest addVdpRequest() {
        return AddVdpRequest.newBuilder().setAgent(AgentInfo.newBuilder().setId("com.norletra.android").setToken("t"))
                .setHubId("hub-1").setPlaceId("place-1").setNumOfIndoorUnits(1).setRoomId("42").build();
    }

    static SipAccount sipAccount(String id) {
        return SipAccount.newBuilder().setId(id).setName(id + "-name").setDisplayName(id + " unit")
                .setPassword(id + "-secret").setTag("vdp").setPushToken("push-" + id).build();
    }

    static AddVdpResponse addVdpResponse() {
        return AddVdpResponse.newBuilder().setAccounts(NodeAppSipAccounts.newBuilder().setPlaceId("place-1")
                .setHubId("hub-1").setNodeId(3).setAppId(1).setVdpAccount(sipAccount("outdoor"))
                .setPlaceAccount(sipAccount("place")).addIndoorAccounts(sipAccount("indoor-1"))
                .addIndoorAccounts(sipAccount("indoor-2"))).build();
    }

    static UalReadLogsRequest ualReadLogsRequest() {
        return UalReadLogsRequest.newBuilder().setPlaceId("place-1").setYear(2024).setWeek(12)
                .setFromTs(1700000000000L).addFilteredKeys("hub-1:3").addFilteredKeys("hub-1:4")
                .setNodeLevelLogs(true).build();
    }

    static PlaceActivityLog placeActivityLog(int nodeId) {
        return PlaceActivityLog.newBuilder().setId(nodeId + 0.5).setType("NODE").setHubId("hub-1").setNodeId(nodeId)
                .setAppId(1).setActionId(2).setDataId("d" + nodeId).setOtherData("{}").setLocalLoopOperation(true)
                .setPerformedBy("user@home.test").setStatus(1).setSyncId(nodeId).setCapturedAt(1.7e9)
                .setUpdatedAt(1.7e9 + 1).build();
    }

    static PlaceActivityLogs placeActivityLogs() {
        return PlaceActivityLogs.newBuilder().addLogs(placeActivityLog(3)).addLogs(placeActivityLog(4))
                .setLatestEntryTs(1700000000000L).setRespondedAt(1700000000500L).build();
    }
}
