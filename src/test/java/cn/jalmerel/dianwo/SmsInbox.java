package cn.jalmerel.dianwo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The phone's SMS inbox, played by the tests: a text that arrives is stored and announced. */
public class SmsInbox extends ContentProvider {
	private final List<String> bodies = new ArrayList<String>();

	public static void receive(String body) {
		// Registering only when no client can be had keeps a single instance, so bodies from
		// earlier calls stay in the list.
		if (RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("sms") == null) {
			Robolectric.setupContentProvider(SmsInbox.class, "sms");
		}
		ContentValues values = new ContentValues();
		values.put("body", body);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
		for (int i = bodies.size() - 1; i >= 0; i--) {
			cursor.addRow(new Object[] { bodies.get(i) });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		bodies.add(values.getAsString("body"));
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(bodies.size()));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
