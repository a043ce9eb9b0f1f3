/*
 * Exercises FrontiaPushImpl against the server. setUp registers a receiver for
 * PushManager.ACTION_RECEIVE, inits with an API key and waits for two broadcasts. Each operation
 * answers either by a broadcast, whose "method" extra names it and whose "content" bytes hold
 * JSON, or by a listener call. Both kinds are collected, and await(n) waits until together they
 * reach n. Indexes into received and results follow the order of the calls, so adding or
 * reordering a call shifts every later index.
 */
package com.baidu.frontia.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.baidu.android.pushservice.internal.PushManager;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.CommonMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.DescribeMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.DescribeMessageResult;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.ListMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.PushMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.MessageContentImpl;
import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrontiaPushImplTest {
	private CloudServer server;
	private Context context;
	private FrontiaPushImpl push;
	private final List<Intent> received = new CopyOnWriteArrayList<Intent>();
	private final List<Object> results = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		context = RuntimeEnvironment.getApplication();
		// The receiver is registered before init, so the two broadcasts init causes are caught.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(PushManager.ACTION_RECEIVE), Context.RECEIVER_NOT_EXPORTED);
		push = new FrontiaPushImpl(context);
		push.init("push-ak");
		// init yields two broadcasts, and the second is the method_bind reply the first test
		// reads.
		await(2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void await(int count) throws InterruptedException {
		// Both lists are counted because a step may end with either a broadcast or a listener
		// call. Each pass idles the main looper, up to 500 passes of 10 ms each.
		for (int i = 0; i < 500 && received.size() + results.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private JSONObject content(int i) throws Exception {
		// The bytes are decoded with the platform's default charset.
		return new JSONObject(new String(received.get(i).getByteArrayExtra("content")));
	}

	private final PushMessageListenerImpl pushListener = new PushMessageListenerImpl() {
		public void onSuccess(String id) { results.add(id); }
		// A failure adds its integer code, so results mixes ids, codes and result objects, and the
		// tests cast by position.
		public void onFailure(int code, String msg) { results.add(code); }
	};

	@Test
	public void initBindsTheDeviceWithTheServersChannel() throws Exception {
		JsonObject bind = server.list("push_bind", "all").get(0);
		assertEquals("method_bind", received.get(1).getStringExtra("method"));
		assertEquals(bind.get("channel_id").getAsString(), content(1).getString("channel_id"));
		assertEquals(bind.get("user_id").getAsString(), content(1).getString("user_id"));
	}

	@Test
	public void tagsAreSetListedAndDeleted() throws Exception {
		push.setTags(Arrays.asList("hall", "door"));
		push.deleteTags(Arrays.asList("door"));
		push.listTags();
		// The three calls add one broadcast each to init's two, so index 4 is the listTags reply;
		// after "door" is deleted only "hall" remains.
		await(5);
		assertEquals("method_listtags", received.get(4).getStringExtra("method"));
		assertEquals("[\"hall\"]", content(4).getJSONArray("tags").toString());
	}

	@Test
	public void lbsIsSwitchedOnTheServer() throws Exception {
		push.enableLbs();
		await(3);
		// Index 2 is the enableLbs reply, the first broadcast after init's two.
		assertEquals(true, content(2).getBoolean("lbs"));
	}

	@Test
	public void pushToATagReachesItsDevicesAndCanBeDescribedListedAndRemoved() throws Exception {
		push.setTags(Arrays.asList("hall"));
		// The test waits for the setTags reply so the tag exists before the push, which is
		// expected to reach exactly one recipient.
		await(3);
		push.pushMessage("hall", MessageContentImpl.createStringMessage("k1", "hello"), pushListener);
		await(4);
		String id = (String) results.get(0);
		// The timer stored under the API key must carry the id that onSuccess gave.
		JsonObject timer = server.list("push_timer", "push-ak").get(0);
		assertEquals(id, timer.get("timer_id").getAsString());
		assertEquals(1, timer.getAsJsonObject("extras").get("recipients").getAsInt());

		push.describeMessage(id, new DescribeMessageListenerImpl() {
			public void onSuccess(DescribeMessageResult r) { results.add(r); }
			public void onFailure(int code, String msg) { results.add(code); }
		});
		push.listMessage(new JSONObject(), new ListMessageListenerImpl() {
			public void onSuccess(List<DescribeMessageResult> r) { results.add(r); }
			public void onFailure(int code, String msg) { results.add(code); }
		});
		// The describe and list results land at indexes 1 and 2, after the push id.
		await(6);
		assertEquals("hello", ((DescribeMessageResult) results.get(1)).getMessage().getMesssage());
		assertEquals(1, ((List<?>) results.get(2)).size());

		CommonMessageListenerImpl common = new CommonMessageListenerImpl() {
			public void onSuccess() { results.add("ok"); }
			public void onFailure(int code, String msg) { results.add(code); }
		};
		FrontiaPushUtilImpl.TriggerImpl trigger = new FrontiaPushUtilImpl.TriggerImpl();
		trigger.setCrontab("0 8 * * *");
		push.replaceMessage(id, "hall", trigger, MessageContentImpl.createStringMessage("k1", "bye"), common);
		await(7);
		// This timer object was fetched before replaceMessage, so the check relies on it showing
		// the server's update of the crontab.
		assertEquals("0 8 * * *", timer.get("crontab").getAsString());
		push.removeMessage(id, common);
		push.removeMessage(id, common);
		await(9);
		// Index 3 is the replace's "ok". The first remove also succeeds, and the second remove of
		// the same id fails with code 30607.
		assertEquals(Arrays.asList("ok", "ok", 30607), results.subList(3, 6));
	}

	/** The query is optional: without one, the app's messages are listed. */
	@Test
	public void listWithoutAQueryListsTheMessages() throws Exception {
		push.pushMessage("hall", MessageContentImpl.createStringMessage("k1", "hello"), pushListener);
		await(3);
		push.listMessage(null, new ListMessageListenerImpl() {
			public void onSuccess(List<DescribeMessageResult> r) { results.add(r); }
			public void onFailure(int code, String msg) { results.add(code); }
		});
		await(4);
		// Index 1, because the push id is at index 0.
		assertEquals(1, ((List<?>) results.get(1)).size());
	}

	@Test
	public void pushToAUidLongerThan256IsRefusedWithoutACall() {
		// The uid is 257 characters, one over 256.
		char[] uid = new char[257];
		Arrays.fill(uid, 'u');
		push.pushMessage(new String(uid), "c1", MessageContentImpl.createStringMessage("k", "m"), pushListener);
		// There is no await here, so the -1 must reach the listener during the pushMessage call
		// itself, and no timer may be stored.
		assertEquals(Arrays.asList((Object) (-1)), results);
		assertTrue(server.list("push_timer", "push-ak").isEmpty());
	}
}
