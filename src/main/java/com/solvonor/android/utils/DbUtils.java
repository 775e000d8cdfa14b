/*
 * Static helpers that read and write the app's SQLite tables through per-entity DAOs and keep
 * MemCache in step with them. Table names are taken from each entity class's simple name. Most
 * write helpers change a table, reload the affected rows into MemCache and, for some entities,
 * post an EventBus event so listeners refresh. Several helpers run on a new thread and return at
 * once, so a change may not be visible yet when the call returns. Node lists are passed as
 * "hubId:nodeId" strings.
 */
package com.solvonor.android.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norletra.pb.data.PlaceActivityLog;
import com.turbomanage.storm.SQLiteDao;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.objects.Room;
import com.solvonor.android.data.objects.Scene;
import com.solvonor.android.data.objects.dao.HubDao;
import com.solvonor.android.data.objects.dao.IftttDao;
import com.solvonor.android.data.objects.dao.IftttTable;
import com.solvonor.android.data.objects.dao.IpCameraDao;
import com.solvonor.android.data.objects.dao.PersonalizationDataDao;
import com.solvonor.android.data.objects.dao.PersonalizationDataTable;
import com.solvonor.android.data.objects.dao.PlaceDao;
import com.solvonor.android.data.objects.dao.RoomDao;
import com.solvonor.android.data.objects.dao.SceneDao;
import com.solvonor.android.data.objects.dao.SceneTable;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.util.List;

import remotes.data.persist.RemotesFileStore;

import timber.log.Timber;

public class DbUtils {

	/**
	 * Empties the personalization, hub, Ifttt, camera and room tables; scenes, places and MemCache
	 * are left untouched.
	 */
	public static void clearAllTables() {
		Timber.d("clearAllTables");
		new PersonalizationDataDao(App.getInstance()).deleteAll();
		new HubDao(App.getInstance()).deleteAll();
		new IftttDao(App.getInstance()).deleteAll();
		new IpCameraDao(App.getInstance()).deleteAll();
		new RoomDao(App.getInstance()).deleteAll();
	}

	public static void clearRemotesData(final List<String> nodes) {
		App.getInstance();
		for (String e : nodes) {
			// Each entry must be "hubId:nodeId"; a missing colon or a non-numeric node id throws
			// and stops the remaining entries.
			final String hubId = e.split(":")[0];
			final int nodeId = Integer.parseInt(e.split(":")[1]);
			RemotesFileStore.INSTANCE.delete(hubId, nodeId);
			Timber.d("Removed node data data of the HubId " + hubId + " node #" + nodeId + " of entries: ");
		}
	}

	public static List<Ifttt> getDependentRules(final Scene scene) {
		App app = App.getInstance();
		IftttDao dao = new IftttDao(app);
		SQLiteDatabase db = dao.getDbHelper(app).getReadableDatabase();
		// Compares the scene id column with the scene's id as text; the cursor is closed only
		// after asList has copied the rows.
		String sql = "SELECT * FROM " + Ifttt.class.getSimpleName() + " WHERE " + IftttTable.Columns.SCENEID.name() + " = '"
				+ scene.getId() + "'";
		Cursor cursor = db.rawQuery(sql, null);
		List<Ifttt> asList = dao.asList(cursor);
		cursor.close();
		return asList;
	}

	public static List<Scene> getDependentScenes(final Ifttt ifttt) {
		App app = App.getInstance();
		SceneDao dao = new SceneDao(app);
		SQLiteDatabase db = dao.getDbHelper(app).getReadableDatabase();
		// The rule actions are stored as JSON, where each rule id is followed by its shouldEnable field
		String sql = "SELECT * FROM " + Scene.class.getSimpleName() + " WHERE " + SceneTable.Columns.RULEACTIONS.name()
				+ " LIKE ?";
		// Example: rule id 12 gives the pattern %"ruleId":12,%, and the trailing comma keeps it
		// from matching id 123.
		Cursor cursor = db.rawQuery(sql, new String[]{"%\"ruleId\":" + ifttt.getId().toString() + ",%"});
		List<Scene> asList = dao.asList(cursor);
		cursor.close();
		return asList;
	}

	public static long getIftttLatestTs() {
		App app = App.getInstance();
		IftttDao dao = new IftttDao(app);
		SQLiteOpenHelper dbHelper = dao.getDbHelper(app);
		IftttTable.Columns maxCreatedAt = IftttTable.Columns.CREATEDAT;
		IftttTable.Columns maxUpdatedAt = IftttTable.Columns.UPDATEDAT;
		// An aggregate query without GROUP BY returns a single row, so the loop reads that row and
		// breaks.
		String sql = "select max(" + maxCreatedAt + ")" + ", max(" + maxUpdatedAt + ") from "
				+ Ifttt.class.getSimpleName();
		Timber.d("SQL: " + sql);
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		long res = 0;
		try {
			while (cursor.moveToNext()) {
				// Example: a latest createdAt of 100 and updatedAt of 250 give 250; any failure is
				// logged and 0 is returned.
				res = Math.max(cursor.getLong(0), cursor.getLong(1));
				break;
			}
		} catch (Throwable t) {
			Timber.w(t);
		} finally {
			cursor.close();
		}
		return res;
	}

	public static long getPersonalizationDataMaxTs() {
		App app = App.getInstance();
		PersonalizationDataDao dao = new PersonalizationDataDao(app);
		SQLiteOpenHelper dbHelper = dao.getDbHelper(app);
		PersonalizationDataTable.Columns maxLastModifiedAt = PersonalizationDataTable.Columns.LASTMODIFIEDAT;
		String sql = "select max(" + maxLastModifiedAt + ") from " + PersonalizationData.class.getSimpleName();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		long res = 0;
		// The aggregate again yields one row; res stays 0 if no row is read.
		if (cursor.moveToNext()) {
			res = cursor.getLong(0);
		}
		cursor.close();
		Timber.d("getPersonalizationDataMaxTs " + res);
		return res;
	}

	public static List<Scene> getScenes() {
		final SQLiteDao<Scene> sceneDao = new SceneDao(App.getInstance());
		// Ordered by name descending, and the null selection returns every scene.
		Cursor sceneCursor = sceneDao.query(null, null, "name" + " desc");
		List<Scene> asList = sceneDao.asList(sceneCursor);
		sceneCursor.close();
		return asList;
	}

	@Deprecated
	public static void markNextNotificationTimestamp(PlaceActivityLog pal) {
		// Stores the log entry's capture time, cast to long, as the time notifications were read.
		App.getInstance().setNotificationsReadTime((long) pal.getCapturedAt());
	}

	public static void remove(final Ifttt ifttt) {
		final SQLiteDao<Ifttt> dao  = new IftttDao(App.getInstance());
		// Runs on the caller's thread: it deletes by local id, reloads every rule newest-created
		// first into MemCache, and only then posts RefreshIfttts, so subscribers read the updated
		// list.
		dao.delete(ifttt.getLocalId());
		final List<Ifttt> list = dao.asList(dao.query(null, null, IftttTable.Columns.CREATEDAT.desc()));		
		MemCache.INSTANCE.setIfttts(list);
		EventBus.getDefault().post(new Events.RefreshIfttts());
	}

	public static void removePersonalizationData(List<String> nodes) {		
		for (String e : nodes) {
			// Uses the same "hubId:nodeId" format as clearRemotesData; each entry deletes its rows
			// at once, so a bad entry leaves earlier deletions in place.
			final String hubId = e.split(":")[0];
			final int nodeId = Integer.parseInt(e.split(":")[1]);
			removePersonalizationData(hubId, nodeId);
		}		
	}

	public static void removeRoomAsync(final BigInteger roomId) {
		new Thread() {
			public void run() {
				int deleted = new RoomDao(App.getInstance()).delete(roomId.longValue());
				// Cached personalization entries are updated and rooms refreshed only when a row
				// was actually deleted.
				if (deleted > 0) {
					for (PersonalizationData pd : MemCache.INSTANCE.getPersonalizationData()) {
						// Entries that point at the deleted room are detached by clearing their
						// room id and written back through MemCache.
						if (roomId.equals(pd.getRoomId())) {
							pd.setRoomId(null);
							MemCache.INSTANCE.updatePersonalizationData(pd.getHubId(), pd.getNodeId(), pd.getAppId(),
									pd);
						}
					}
					MemCache.INSTANCE.refreshRooms();
				}
			};

		}.start();
	}

	public static void resetPersonalizationTs() {
		App app = App.getInstance();
		PersonalizationDataDao dao = new PersonalizationDataDao(app);
		SQLiteOpenHelper dbHelper = dao.getDbHelper(app);
		ContentValues cv = new ContentValues();
		// Zeroes lastModifiedAt on every row, so getPersonalizationDataMaxTs reads 0 afterwards
		// from a non-empty table.
		cv.put(PersonalizationDataTable.Columns.LASTMODIFIEDAT.name(), 0);
		int update = dbHelper.getWritableDatabase().update(PersonalizationData.class.getSimpleName(), cv, null, null);
		Timber.d("Reset personalization data timestamp of " + update);
	}

	public static void resetPersonalizationTsAsync() {
		new Thread() {
			@Override
			public void run() {
				resetPersonalizationTs();
			};
		}.start();	
	}

	public static void savePlace(final Place place) {
		// The numeric id is copied into placeId first; insert is tried, any throwable falls back
		// to update, and the cache is then replaced by every stored place.
		place.setPlaceId(place.getId().longValue());
		SQLiteDao<Place> dao = new PlaceDao(App.getInstance());
		try {
			long inserted = dao.insert(place);
			Timber.d("Place inserted: " + inserted);			
		} catch (Throwable t) {
			Timber.w(t);
			dao.update(place);
		}
		MemCache.INSTANCE.setPlaces(dao.listAll());
	}

	public static void saveRoom(Room room) {
		try {
			// Uses the same insert-then-update fallback as savePlace; the outer catch logs any
			// failure, including a null id, so callers never see it.
			room.setRoomId(room.getId().longValue());
			SQLiteDao<Room> dao = new RoomDao(App.getInstance());
			try {				
				long inserted = dao.insert(room);
				Timber.d("Room inserted " + inserted);
			} catch (Throwable t) {
				Timber.w(t);
				long updated = dao.update(room);
				Timber.d("Room updated " + updated);
			}				
			MemCache.INSTANCE.refreshRooms();
		} catch (Throwable t) {
			Timber.w(t);
		}
	}

	public static void saveRoomAsync(final Room room) {
		new Thread() {
			@Override
			public void run() {
				saveRoom(room);				
			}
		}.start();
	}

	public static void updateInDb(final PersonalizationData... pds)  {
		// The work runs on a background thread with skipReload false, so apps are reloaded from
		// the database after the write.
		updateInDb(false, pds);		
	}

	public static void updateScene(final Scene scene) {
		final SQLiteDao<Scene> dao = new SceneDao(App.getInstance());
		// The server id, narrowed to int, becomes the local id; after the insert or update, the
		// scene cache is cleared rather than rebuilt.
		scene.setLocalId(scene.getId().intValue());
		try {
			dao.insert(scene);
		} catch (Exception e) {
			e.printStackTrace();
			dao.update(scene);			
		} 
		MemCache.INSTANCE.setScenes(null);
	}

	public static void updateSsidInDb(String hubId, String ssid, String ssidIndex, String currentHubIp,
			short currentPort) {
		MemCache mc = MemCache.INSTANCE;
		Hub hub = mc.getHub(hubId);
		// A hub that is not in MemCache means nothing is changed or saved.
		if (hub != null) {
			// An ssidIndex of 0 sets the primary SSID and any other number sets the secondary; a
			// non-numeric index throws NumberFormatException.
			if (Integer.parseInt(ssidIndex) == 0) {
				hub.setSsid(ssid);
			} else {
				hub.setSecondarySsid(ssid);
			}
			// IP and port change only when an IP is given.
			if (currentHubIp != null) {
				hub.setLastKnownIp(currentHubIp);
				hub.setLastKnownPort(currentPort);
			}
			final HubDao dao = new HubDao(App.getInstance());
			dao.save(hub);
			mc.reloadAppsFromDb();
		}
	}

	public static void updateInDb(final boolean skipReload, final PersonalizationData... pds) {
		new Thread() {
			public void run() {
				setName("Updating existing personalization data");
				SQLiteDao<PersonalizationData> dao = new PersonalizationDataDao(App.getInstance());
				// Each entry is updated by itself; afterwards the cache is replaced by all stored
				// rows, and apps are reloaded unless skipReload is set.
				for (PersonalizationData pd : pds) {
					dao.update(pd);					
				}
				MemCache cache = MemCache.INSTANCE;
				cache.setPersonalizationData(dao.listAll());
				if (!skipReload) {
					cache.reloadAppsFromDb();
				}				
			}
		}.start();
	}

	/**
	 * Remove personalization data for nodes of a particular hubId
	 * 
	 * @param hubId
	 *            - the hub id of which the node data should be removed
	 * @param node
	 *            - the node id for which data should be removed
	 */
	public static void removePersonalizationData(final String hubId, final int node) {

		final App app = App.getInstance();
		PersonalizationDataDao dao = new PersonalizationDataDao(app);
		SQLiteOpenHelper dbHelper = dao.getDbHelper(app);
		// Deletes the rows that match both hub and node, with the values passed as bound
		// arguments, and logs the count; this runs on the caller's thread.
		int delete = dbHelper.getWritableDatabase().delete(PersonalizationData.class.getSimpleName(),
				"hubId = ? AND nodeId= ? ", new String[] { hubId, String.valueOf(node) });
		Timber.d("Removed personalizationd data of the node # of entries: " + delete);
	}

	public static void updateInDb(final String hubId, final String ip, final int port) {
		try {
			MemCache cache = MemCache.INSTANCE;
			Hub hub = cache.getHub(hubId);
			if (hub != null) {
				// The IP is always overwritten, while a port of 0 keeps the stored port; errors
				// are logged, not thrown.
				hub.setLastKnownIp(ip);
				if (port != 0) {
					hub.setLastKnownPort(port);
				}

				final HubDao dao = new HubDao(App.getInstance());
				dao.save(hub);
				cache.reloadAppsFromDb();

				Timber.d("updatedInDb " + hubId + " ip=" + ip + ":" + port);
			}
		} catch (Throwable t) {
			Timber.w(t);
		}
	}
	
	public static void remove(final IpCamera camera) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Thread.currentThread().setName("Deleting camera from Db");
				final SQLiteDao<IpCamera> dao  = new IpCameraDao(App.getInstance());
				// On a background thread, deletes the camera by row id, reloads cameras into
				// MemCache, then posts CameraInfoUpdated.
				dao.delete(camera.get_id());
				dao.asList(dao.query(null, null, IftttTable.Columns.CREATEDAT.desc()));
				MemCache.INSTANCE.reloadCameras();
				EventBus.getDefault().post(new Events.CameraInfoUpdated());				
				
			}
		}).start();
	}

	public static void remove(final Scene scene) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Thread.currentThread().setName("Deleting scene from Db");
				final SQLiteDao<Scene> dao  = new SceneDao(App.getInstance());
				// On a background thread, deletes the scene by local id, stores the scene list
				// newest-created first in MemCache, then posts RefreshScenes.
				dao.delete(scene.getLocalId());
				final List<Scene> list = dao.asList(dao.query(null, null, IftttTable.Columns.CREATEDAT.desc()));				
				MemCache.INSTANCE.setScenes(list);
				EventBus.getDefault().post(new Events.RefreshScenes());
			}
		}).start();		
	}
	
	
}
