package app.mtop.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.call.Call;
import app.mtop.call.Converter;
import app.util.TypeUtils;

import com.dravira.earlyaccess.net.api.FavorService;
import com.dravira.earlyaccess.net.api.NotifyAdsService;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.Gateway;
import stubs.gateway.GatewayRequest;

/**
 * Service interfaces as the app declares them, through the client (ClientConfig), the mtopsdk stand-in and the ANet
 * interceptor chain, to the local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientConfigTest {

    /** Service-ticket that the interceptor adds, as MtopClient.init adds the logged-in user's. */
    private static volatile String ticket;
    private static boolean interceptorAdded;

    private Gateway gateway;
    private ClientConfig client;

    /** A service interface whose API the gateway does not know; Call is the client's own return type. */
    interface UnknownService {
        @ApiVersion("2.0")
        @ApiName("mtop.wandoujia.cp.server.no.such.api")
        Call query(@Body Map<String, String> params);
    }

    /**
     * Observable service methods run the call with a blocking execute (the app's RxCallAdapterFactory comes into the
     * build with the app core).
     */
    private static final class ObservableConverterFactory extends Converter.ConverterFactory {
        @Override
        public Converter<?> createConverter(Type type, Annotation[] annotations, ClientConfig config) {
            if (TypeUtils.getRawType(type) != Observable.class) {
                return null;
            }
            return new Converter<Observable<MtopResponse>>() {
                @Override
                public Observable<MtopResponse> convert(Call call) {
                    return Observable.fromCallable(call::execute);
                }

                @Override
                public Type responseType() {
                    return MtopResponse.class;
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        gateway = Gateway.start();
        System.setProperty(Mtop.GATEWAY_URL_PROPERTY, gateway.url());
        if (!interceptorAdded) {
            interceptorAdded = true;
            a.a.o.c_2.a(chain -> {
                anet.channel.request.c_2 request = chain.request();
                if (ticket != null) {
                    request = request.r().a("service-ticket", ticket).a();
                }
                return chain.a(request, chain.callback());
            });
        }
        ticket = null;
        client = new ClientConfig.Builder(Mtop.instance("TEST", RuntimeEnvironment.getApplication()))
                .addConverterFactory(new ObservableConverterFactory())
                .build();
    }

    @After
    public void tearDown() {
        System.clearProperty(Mtop.GATEWAY_URL_PROPERTY);
        gateway.stop();
    }

    @Test
    public void declaredApiReachesGatewayAndItsDataComesBack() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("lastCheckTime", "1715000000000");

        MtopResponse response = client.create(NotifyAdsService.class).queryNotifyBetaList(params).blockingFirst();

        GatewayRequest received = gateway.received().get(0);
        assertEquals("mtop.wandoujia.cp.server.resource.getNotifyBetaList", received.api);
        assertEquals("1.0", received.version);
        assertEquals("1715000000000", received.param("lastCheckTime"));
        assertTrue(response.isApiSuccess());
        // ListData<AppBean>: the games of the seed updated after lastCheckTime, newest first
        JSONObject data = response.getDataJsonObject();
        JSONArray content = data.getJSONArray("content");
        assertEquals(2, content.length());
        assertEquals(1003, content.getJSONObject(0).getLong("id"));
        assertEquals(1002, content.getJSONObject(1).getLong("id"));
        assertEquals("2款新游开测", data.getString("title"));
        assertTrue(data.getLong("serverTime") > 1715000000000L);
    }

    @Test
    public void businessErrorComesBackAsFailedResponseWithItsCode() {
        MtopResponse response = client.create(NotifyAdsService.class).queryAds(new HashMap<>()).blockingFirst();

        assertFalse(response.isApiSuccess());
        assertEquals("FAIL_BIZ_PARAM_MISSING", response.getRetCode());
        assertEquals("mtop.wandoujia.cp.server.op.getAds", response.getApi());
    }

    @Test
    public void callMarkedNeedStFailsWithoutTicketAndPassesWithOne() {
        gateway.register("favor.add", request -> {
            Map<String, String> added = new HashMap<>();
            added.put("userId", request.requireUser());
            added.put("resourceId", request.require("resourceId"));
            return added;
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceId", "1002");
        FavorService favorService = client.create(FavorService.class);

        MtopResponse anonymous = favorService.addFavor(params).blockingFirst();
        ticket = gateway.openSession("u42");
        MtopResponse loggedIn = favorService.addFavor(params).blockingFirst();

        assertEquals("FAIL_BIZ_USER_NOT_LOGIN", anonymous.getRetCode());
        assertTrue(loggedIn.isApiSuccess());
        assertEquals("u42", loggedIn.getDataJsonObject().optString("userId"));
        assertEquals("1002", loggedIn.getDataJsonObject().optString("resourceId"));
    }

    @Test
    public void unknownApiFails() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "7");

        MtopResponse response = client.create(UnknownService.class).query(params).execute();

        assertFalse(response.isApiSuccess());
        assertEquals("FAIL_BIZ_API_NOT_FOUND", response.getRetCode());
        assertEquals("2.0", gateway.received().get(0).version);
    }
}
