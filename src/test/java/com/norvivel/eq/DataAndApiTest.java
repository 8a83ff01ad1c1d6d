/*
 * Robolectric tests that run the quake data layer against the local HTTP server from
 * StubServerRule. They cover paged searches through EqApi, the favourites kept by EarthQuakeStore,
 * the register and login exchange, the version check, and how an EarthQuake picks its icon,
 * magnitude label and localized region. The helpers search and call turn the asynchronous EqApi
 * callbacks into plain return values. Each stores the answer in a one-element array and waits on
 * StubServerRule.await until it is set, so every test reads from top to bottom.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Page;
import com.norvivel.core.bean.Result;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.eq.bean.FilterVo;
import com.norvivel.eq.bean.RespLogon;
import com.norvivel.eq.bean.Version;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.bean.eq.RegionCdEnums;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.service.database.EarthQuakeStore;

import cz.msebera.android.httpclient.Header;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataAndApiTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Page<EarthQuake> search(FilterVo filter, int pageNo) {
        // A one-element array is used because the anonymous handler can only write to an
        // effectively final local; null means no answer has arrived yet.
        final Object[] got = new Object[1];
        EqApi.searchAll(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                got[0] = JSON.parseObject(response, new TypeReference<Page<EarthQuake>>() {
                });
            }
        }, filter, pageNo);
        // The condition only turns true once onSuccess has parsed a page, so the returned page is
        // never null.
        StubServerRule.await(() -> got[0] != null);
        // The cast is unchecked, but the TypeReference above already fixed the element type when
        // the response was parsed.
        return (Page<EarthQuake>) got[0];
    }

    @Test
    public void aSearchReturnsTheQuakesThatMatchItsFiltersPaged() {
        FilterVo filter = new FilterVo();
        filter.minDisMag = "4";
        filter.region = "Asia";
        filter.time = "year";
        Page<EarthQuake> first = search(filter, 1);
        // Requiring at least one match keeps the checks in the loop below from passing on an empty
        // page.
        assertTrue(first.getTotalCount() > 0);
        // The region code maps to a latitude and longitude box, and each row must lie inside it
        // with the bounds inclusive.
        RegionCdEnums asia = RegionCdEnums.fromCode("Asia");
        List<Long> ids = new ArrayList<>();
        for (EarthQuake eq : first.getResult()) {
            assertTrue(eq.getMg() >= 4);
            assertTrue(eq.getLat() >= asia.getLat1() && eq.getLat() <= asia.getLat2());
            assertTrue(eq.getLon() >= asia.getLon1() && eq.getLon() <= asia.getLon2());
            ids.add(eq.getId());
        }
        // Rows must come newest first: no row's time may be later than the time of the row before
        // it.
        for (int i = 1; i < first.getResult().size(); i++) {
            assertFalse(first.getResult().get(i).getDateTime().after(first.getResult().get(i - 1).getDateTime()));
        }
        // the whole data set: 20 a page, the rest on the second
        FilterVo all = new FilterVo();
        // An empty FilterVo asks for everything, so page 1 holds a full 20 and page 2 holds the
        // remainder; for example, 32 in total leaves 12 on page 2.
        Page<EarthQuake> page1 = search(all, 1), page2 = search(all, 2);
        assertEquals(20, page1.getResult().size());
        assertEquals(page1.getTotalCount() - 20, page2.getResult().size());
        // The ordering must also hold across the page boundary: the last row of page 1 is not
        // older than the first row of page 2.
        assertFalse(page1.getResult().get(19).getDateTime().before(page2.getResult().get(0).getDateTime()));

        // the saved depth filter reaches the search
        BaseApplication.setPref("p_depth", "10");
        // BaseContext.loadFilter builds the filter from the saved preferences, so saving p_depth
        // as 10 must cap each row's depth, which arrives as a string, at 10.
        for (EarthQuake eq : search(BaseContext.loadFilter(), 1).getResult()) {
            assertTrue(Double.parseDouble(eq.getDepth()) <= 10);
        }

        // This reuses the magnitude, region and time filter from above and narrows it further to
        // one source type.
        filter.type = "JMA";
        for (EarthQuake eq : search(filter, 1).getResult()) {
            assertEquals("JMA", eq.getType());
        }
    }

    @Test
    public void favouritesAreAddedPagedAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // The test starts from an empty store so that the counts below are exact.
        EarthQuakeStore.clearAll(app);
        // It saves 25 quakes with ids 1 to 25, all of source USGS.
        for (long i = 1; i <= 25; i++) {
            EarthQuake eq = new EarthQuake(null, i, new Date(), 30.0, 100.0, 10.0, "区域" + i, "Region " + i, null, 5.0, "USGS", null);
            EarthQuakeStore.saveQuake(app, eq);
        }
        Page<EarthQuake> page = new Page<>(20);
        page.setPageNo(1);
        Page<EarthQuake> first = EarthQuakeStore.loadPage(app, page);
        assertEquals(25, first.getTotalCount());
        assertEquals(20, first.getResult().size());
        // The first row is id 25, the last one saved, so the latest save heads page 1; 25 rows at
        // 20 a page leave 5 for page 2.
        assertEquals(Long.valueOf(25), first.getResult().get(0).getId());
        Page<EarthQuake> second = new Page<>(20);
        second.setPageNo(2);
        assertEquals(5, EarthQuakeStore.loadPage(app, second).getResult().size());

        // A probe that carries only id 7 and type USGS is enough for findQuake to return the
        // stored row with all its other fields.
        EarthQuake probe = new EarthQuake(null, 7L, null, null, null, null, null, null, null, null, "USGS", null);
        EarthQuake stored = EarthQuakeStore.findQuake(app, probe);
        assertEquals("Region 7", stored.getRegionEn());
        EarthQuakeStore.deleteQuake(app, stored);
        // After the delete, the same probe finds nothing and 24 rows remain.
        assertNull(EarthQuakeStore.findQuake(app, probe));
        assertEquals(24, EarthQuakeStore.loadAll(app).size());
    }

    /**
     * Generic form of search for handlers that parse into a class: request receives the handler
     * and starts the EqApi call, onResult stores the parsed object, and type.cast returns it with
     * its real type.
     */
    private <T> T call(java.util.function.Consumer<JsonResponseHandler<T>> request, Class<T> type) {
        final Object[] got = new Object[1];
        request.accept(new JsonResponseHandler<T>(type) {
            @Override
            public void onResult(int statusCode, T obj) {
                got[0] = obj;
            }
        });
        StubServerRule.await(() -> got[0] != null);
        return type.cast(got[0]);
    }

    @Test
    public void loginChecksThePasswordOfARegisteredUser() {
        // Binding the phone makes the server issue a verification code, which the test then reads
        // back from the server with codeFor.
        assertTrue(call(h -> EqApi.bindPhone("13800000001", 0, h), Result.class).OK());
        String code = stub.server.codeFor("13800000001");
        // A registration with a code other than the issued one must be refused before the real
        // code is accepted.
        assertFalse(call(h -> EqApi.register("13800000001", "Ann", "secret1", "000000x", h), Result.class).OK());
        assertTrue(call(h -> EqApi.register("13800000001", "Ann", "secret1", code, h), Result.class).OK());

        // A wrong password still yields a parsed RespLogon, so the failure shows in OK() and in
        // the reason text.
        RespLogon wrong = call(h -> EqApi.login("13800000001", "nope", h), RespLogon.class);
        assertFalse(wrong.OK());
        assertEquals("Wrong user name or password", wrong.getReason());
        RespLogon right = call(h -> EqApi.login("13800000001", "secret1", h), RespLogon.class);
        assertTrue(right.OK() && right.getVerify());
        assertEquals("Ann", right.getUser().getNickname());
    }

    @Test
    public void theVersionCheckTellsTheServersLatestVersion() {
        // The server is told its latest version is code 7, named 2.0; reportAppOpen must hand both
        // back, with an update link on the same server.
        stub.server.setLatestVersion(7, "2.0");
        Version version = call(h -> EqApi.reportAppOpen(RuntimeEnvironment.getApplication(), h), Version.class);
        assertEquals(Integer.valueOf(7), version.getVcode());
        assertEquals("2.0", version.getVer());
        assertTrue(version.getUpurl().startsWith(stub.server.getUrl()));
    }

    @Test
    public void aQuakeShowsItsMagnitudeClassAndTheRegionOfTheLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        // A magnitude 6.5 quake falls in the class drawn with eq_7 and pushpin_7 and labelled
        // Strong, while the default locale gives the English region name.
        EarthQuake eq = new EarthQuake(null, 1L, new Date(), 30.0, 100.0, 10.0, "四川省汶川县", "Sichuan, China", null, 6.5, "CENC", null);
        assertEquals(R.drawable.eq_7, eq.getImgId());
        assertEquals(R.drawable.pushpin_7, eq.getMarker());
        assertEquals("Strong", eq.getMgstr(app));
        assertEquals("Sichuan, China", eq.getRegion(app));
        // Lowering the magnitude to 3.0 moves the quake to the eq_4 class.
        eq.setMg(3.0);
        assertEquals(R.drawable.eq_4, eq.getImgId());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseConvertsTheRegion() {
        EarthQuake eq = new EarthQuake(null, 1L, new Date(), 30.0, 100.0, 10.0, "台湾花莲县海域", "Hualien, Taiwan", null, 6.5, "CENC", null);
        // Under the zh-rTW locale, the Chinese region name comes back in traditional characters.
        assertEquals("台灣花蓮縣海域", eq.getRegion(RuntimeEnvironment.getApplication()));
    }
}
