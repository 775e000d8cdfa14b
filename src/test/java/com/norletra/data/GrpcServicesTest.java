package com.norletra.data;

import static com.norletra.data.GrpcMessagesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norletra.data.troubleshoot.HealthDataAccessRequest;
import com.norletra.data.troubleshoot.HealthDataAccessSetResponse;
import com.norletra.data.troubleshoot.HealthDataServiceGrpc;
import com.norletra.data.troubleshoot.TroubleshootRequest;
import com.norletra.data.troubleshoot.TroubleshootResponse;
import com.norletra.data.troubleshoot.TroubleshootServiceGrpc;
import com.norletra.data.vdp.AddVdpRequest;
import com.norletra.data.vdp.AddVdpResponse;
import com.norletra.data.vdp.NodeAppSipAccounts;
import com.norletra.data.vdp.VdpServiceGrpc;
import com.norletra.pb.data.PlaceActivityLogs;
import com.norletra.pb.data.UalReadLogsRequest;
import com.norletra.pb.data.UserActivityLogServiceGrpc;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;
import java.util.Iterator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrpcServicesTest {

    private Server server;
    private ManagedChannel channel;

    @Before
    public void startServer() throws Exception {
        String name = InProcessServerBuilder.generateName();
        server = InProcessServerBuilder.forName(name).directExecutor()
                .addService(new AppSettingServiceGrpc.AppSettingServiceImplBase() {
                    @Override
                    public void updateAppSetting(PutAppSettingRequest request, StreamObserver<AppSettingResponse> responses) {
                        reply(responses, AppSettingResponse.newBuilder().setSettings(request.getSettings()).build());
                    }
                })
                .addService(new EnergyUsageServiceGrpc.EnergyUsageServiceImplBase() {
                    @Override
                    public void energyUsage(EnergyUsageRequest request, StreamObserver<EnergyUsageByYearsResponse> responses) {
                        reply(responses, energyUsageByYearsResponse().toBuilder().setNodeId(request.getNodeId()).build());
                    }
                })
                .addService(new FlowMeteringServiceGrpc.FlowMeteringServiceImplBase() {
                    @Override
                    public void flowStats(UsageRequest request, StreamObserver<UsageByYearsResponse> responses) {
                        reply(responses, usageByYearsResponse().toBuilder().setNodeId(request.getNodeId()).build());
                    }
                })
                .addService(new TroubleshootServiceGrpc.TroubleshootServiceImplBase() {
                    @Override
                    public void troubleshoot(TroubleshootRequest request, StreamObserver<TroubleshootResponse> responses) {
                        responses.onNext(TroubleshootResponse.getDefaultInstance());
                        reply(responses, TroubleshootResponse.getDefaultInstance());
                    }
                })
                .addService(new HealthDataServiceGrpc.HealthDataServiceImplBase() {
                    @Override
                    public void setHealthDataAccess(HealthDataAccessRequest request, StreamObserver<HealthDataAccessSetResponse> responses) {
                        reply(responses, HealthDataAccessSetResponse.newBuilder()
                                .setIsSet(request.getIsAllowed() && !request.getCustomerEmailId().isEmpty()).build());
                    }
                })
                .addService(new VdpServiceGrpc.VdpServiceImplBase() {
                    @Override
                    public void addVdpDevice(AddVdpRequest request, StreamObserver<AddVdpResponse> responses) {
                        NodeAppSipAccounts.Builder accounts = NodeAppSipAccounts.newBuilder().setHubId(request.getHubId())
                                .setPlaceId(request.getPlaceId()).setVdpAccount(sipAccount(request.getAgent().getId()));
                        for (int i = 0; i < request.getNumOfIndoorUnits(); i++) {
                            accounts.addIndoorAccounts(sipAccount("indoor-" + i));
                        }
                        reply(responses, AddVdpResponse.newBuilder().setAccounts(accounts).build());
                    }
                })
                .addService(new UserActivityLogServiceGrpc.UserActivityLogServiceImplBase() {
                    @Override
                    public void getLogs(UalReadLogsRequest request, StreamObserver<PlaceActivityLogs> responses) {
                        PlaceActivityLogs.Builder logs = PlaceActivityLogs.newBuilder().setLatestEntryTs(request.getFromTs());
                        for (int i = 0; i < request.getFilteredKeysCount(); i++) {
                            logs.addLogs(placeActivityLog(i));
                        }
                        reply(responses, logs.build());
                    }
                })
                .build().start();
        channel = InProcessChannelBuilder.forName(name).directExecutor().build();
    }

    @After
    public void stopServer() {
        channel.shutdownNow();
        server.shutdownNow();
    }

    private static <T> void reply(StreamObserver<T> responses, T response) {
        responses.onNext(response);
        responses.onCompleted();
    }

    /** One call of each service's blocking stub reaches its server method and brings the answer back. */
    @Test
    public void eachServiceStubCallsThroughAndBack() {
        PutAppSettingRequest put = putAppSettingRequest();
        assertEquals(put.getSettings(),
                AppSettingServiceGrpc.newBlockingStub(channel).updateAppSetting(put).getSettings());

        assertEquals("node-2", EnergyUsageServiceGrpc.newBlockingStub(channel)
                .energyUsage(energyUsageRequest()).getNodeId());

        UsageByYearsResponse usage = FlowMeteringServiceGrpc.newBlockingStub(channel).flowStats(usageRequest());
        assertEquals("node-1", usage.getNodeId());
        assertEquals(103.25, usage.getUsage(0).getMonths(0).getDays(1).getUsage(), 0);

        Iterator<TroubleshootResponse> answers = TroubleshootServiceGrpc.newBlockingStub(channel)
                .troubleshoot(troubleshootRequest());
        int count = 0;
        for (; answers.hasNext(); answers.next()) {
            count++;
        }
        assertEquals(2, count);

        assertTrue(HealthDataServiceGrpc.newBlockingStub(channel).setHealthDataAccess(healthDataAccessRequest()).getIsSet());

        NodeAppSipAccounts accounts = VdpServiceGrpc.newBlockingStub(channel).addVdpDevice(addVdpRequest()).getAccounts();
        assertEquals("hub-1", accounts.getHubId());
        assertEquals("com.norletra.android", accounts.getVdpAccount().getId());
        assertEquals(1, accounts.getIndoorAccountsCount());

        PlaceActivityLogs logs = UserActivityLogServiceGrpc.newBlockingStub(channel).getLogs(ualReadLogsRequest());
        assertEquals(2, logs.getLogsCount());
        assertEquals(1700000000000L, logs.getLatestEntryTs());
    }
}
