/*
 * Runs DataManager under Robolectric with HostApplication as the app and checks three paths. The
 * first is a request whose answer is parsed, cached and delivered on the main thread. The second
 * is a login whose error status reaches the error callback. The third is a favorite row that is
 * missing from the in-memory table after clearData and is back after a query. Each test polls
 * HostApplication.idleUntil for up to 10000 ms.
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.sanping.phone.HostApplication;

/** DataManager through AppApplication against the portal stand-in: a parsed answer, an error status, a local table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DataManagerTest {

	private Object data;
	private String errorStatus;
	/**
	 * A one-element array so that the listener can update it; because of &=, it stays false once
	 * any completion arrives off the main looper.
	 */
	private final boolean[] onMain = {true};

	private final OnDataManagerListener listener = new OnDataManagerListener() {
		public void onDataSaveCompletion(Class<?> cls, Object d) {
			onMain[0] &= android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
			data = d;
		}
		public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String message) {
			errorStatus = status;
		}
		public void onDataLoaderCannel(Class<?> cls, String method) { }
	};

	@Test
	public void portalAnswerIsParsedAndDeliveredOnTheMainThread() throws Exception {
		DataManager.getInstance().setData(listener, "getLiveCategoryList", DLiveCategoryList.class, new JSONObject());
		// Waits until the completion callback has stored a result, or fails after the timeout.
		assertTrue(HostApplication.idleUntil(() -> data != null, 10000));
		DLiveCategoryList list = (DLiveCategoryList) data;
		assertEquals("央视", list.getBean().get(0).getCategoryName());
		// assertSame shows that DataManager caches the very object it delivered to the listener.
		assertSame(list, DataManager.getInstance().getData(DLiveCategoryList.class));
		assertTrue(onMain[0]);
	}

	@Test
	public void errorStatusReachesTheErrorCallback() throws Exception {
		// A request with a wrong password; the test expects status "1" in the error callback and
		// no data in the completion callback.
		JSONObject vars = new JSONObject().put("user", "demo").put("password", "wrong").put("protected", "1");
		DataManager.getInstance().setData(listener, "login", DLogin.class, vars);
		assertTrue(HostApplication.idleUntil(() -> errorStatus != null, 10000));
		assertEquals("1", errorStatus);
		assertEquals(null, data);
	}

	@Test
	public void tableRowIsStoredAndReadBack() throws Exception {
		BeanVodFavorite favorite = new BeanVodFavorite();
		favorite.setProgramID("p1001");
		favorite.setProgramName("长城守望");
		favorite.setActors("");
		favorite.setDirector("");
		favorite.setYear("2024");
		favorite.setRank("9");
		favorite.setImageUrl(new DPrivateUrl(DTableVodFavorite.getInstance(),
				new org.json.JSONArray("[{\"1\":\"http://127.0.0.1/img/p1001.jpg\"}]"), 1));
		DTableVodFavorite.getInstance().insert(favorite);
		// After clearData the map no longer holds the row, so finding it again after query shows
		// that it was reloaded from the table's storage.
		DTableVodFavorite.getInstance().clearData();
		assertFalse(DTableVodFavorite.getInstance().getHashBean().containsKey("p1001"));

		DataManager.getInstance().query(listener, DTableVodFavorite.class);
		assertTrue(HostApplication.idleUntil(() -> data != null, 10000));
		BeanVodFavorite read = DTableVodFavorite.getInstance().getHashBean().get("p1001");
		assertNotNull(read);
		assertEquals("长城守望", read.getProgramName());
	}
}
