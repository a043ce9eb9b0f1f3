/*
 * Creates two Retrofit RestAdapters that share one request interceptor and a converter that
 * returns raw response text. It also holds a greenDAO session in a static field and hands all of
 * these out through provide for the generated module adapter. Each init call builds a fresh engine
 * and object graph, then runs injectStatics, so every listed static field is reassigned.
 */
package com.fenvavel.apiservice;

import android.content.Context;

import com.fenvavel.apiservice.service.ClipService;
import com.fenvavel.client.business.dao.generator.DaoMaster;
import com.fenvavel.client.business.dao.generator.DaoSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import dagger.ObjectGraph;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Builds the services on ApiRoute.IP (Baidu PCS for ClipService) and the database session, and
 * fills the @Inject static fields listed in ApiEngine$$ModuleAdapter. Runs again after the host
 * changes.
 */
public class ApiEngine {


	private final RestAdapter restAdapter;
	private final RestAdapter baiduAdapter;
	private final DaoSession daoSession;
	private static DaoSession sharedSession;
	private static Context sharedContext;

	private ApiEngine(Context context) {
		RequestInterceptor interceptor = new RequestInterceptor(context);
		restAdapter = new RestAdapter.Builder().setEndpoint(ApiRoute.IP).setRequestInterceptor(interceptor)
				.setConverter(new StringConverter()).build();
		baiduAdapter = new RestAdapter.Builder().setEndpoint(ApiRoute.IP).setRequestInterceptor(interceptor)
				.setConverter(new StringConverter()).build();
		// The session is reused across engines unless the application context differs by identity,
		// so repeated init calls do not reopen the database.
		if (sharedSession == null || sharedContext != context.getApplicationContext()) {
			sharedContext = context.getApplicationContext();
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "fenvavel-db", null);
			// IdentityScopeType.None keeps no entity cache, so each query builds new objects
			// rather than returning shared instances.
			sharedSession = new DaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None);
		}
		daoSession = sharedSession;
	}

	public static synchronized void init(Context context) {
		ObjectGraph.create(new ApiEngine(context)).injectStatics();
	}

	/**
	 * The object bound to type: the database session or a service.
	 */
	Object provide(Class<?> type) {
		if (type == DaoSession.class) {
			return daoSession;
		}
		// ClipService goes through baiduAdapter and every other type through restAdapter.
		return (type == ClipService.class ? baiduAdapter : restAdapter).create(type);
	}

	/**
	 * Every service method returns the body as a String.
	 */
	static class StringConverter implements Converter {

		@Override
		public Object fromBody(TypedInput body, Type type) throws ConversionException {
			try {
				InputStream in = body.in();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// The loop stops when read returns -1 at the end of the stream. The body is
				// decoded as UTF-8 whatever charset the response declares.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			} catch (IOException e) {
				throw new ConversionException(e);
			}
		}

		@Override
		public TypedOutput toBody(Object object) {
			// A request body is sent as the object's String.valueOf text, which gives "null" for a
			// null object.
			return new TypedString(String.valueOf(object));
		}
	}
}
