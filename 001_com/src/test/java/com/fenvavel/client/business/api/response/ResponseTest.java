/*
 * Checks how response classes turn raw server replies into results: a JSON body becomes a
 * cloud-record setting, and Retrofit failures become error codes. httpError builds a Retrofit HTTP
 * error whose body is the given text, so parseResponseError sees the same shape as a failed call.
 */
package com.fenvavel.client.business.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvavel.client.model.CamCron;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

	private static RetrofitError httpError(int status, String body) {
		retrofit.client.Response response = new retrofit.client.Response("http://h/v2/pcs/device", status, "err",
				Collections.<Header>emptyList(), new TypedByteArray("application/json", body.getBytes()));
		// Passes a null converter and String as the success type; only the status and raw body
		// matter to the parsing under test.
		return RetrofitError.httpError(response.getUrl(), response, null, String.class);
	}

	@Test
	public void cloudRecordReplyReadsSwitchAndSchedule() throws Exception {
		CamCvrResponse response = CamCvrResponse.parseResponse(
				"{\"cvr\":1,\"cron\":1,\"start\":\"083000\",\"end\":\"180000\",\"repeat\":\"1111100\"}");
		assertTrue(response.isSuccess());
		assertTrue(response.getCamCvr().isCvr());
		CamCron cron = response.getCamCvr().getCron();
		assertTrue(cron.isCron());
		Calendar start = Calendar.getInstance();
		start.setTime(cron.getStart());
		assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, start.get(Calendar.MINUTE));
		// The test expects the repeat string "1111100" to count as a work-day schedule that
		// excludes Sunday.
		assertTrue(cron.getRepeat().isWorkDay());
		assertFalse(cron.getRepeat().isSunday());
	}

	@Test
	public void failedCallCarriesServerErrorCode() {
		SnapShotResponse response = SnapShotResponse.parseResponseError(
				httpError(403, "{\"error_code\":31354,\"error_msg\":\"no permission\",\"request_id\":7,\"retry_in\":90}"));
		assertFalse(response.isSuccess());
		// The code must appear both on the response and on its Business.
		assertEquals(31354, response.getErrorCode());
		assertEquals(31354, response.getBusiness().getCode());
		assertEquals("no permission", response.getErrorMsg());
		// A retry_in of 90 is expected to come back as 2 from getRetryInAsMinute.
		assertEquals(2, response.getBusiness().getRetryInAsMinute());
	}

	@Test
	public void failureWithoutErrorBodyIsCode2() {
		// A network error has no body and an HTML body is not the JSON error shape; both must fall
		// back to code 2.
		assertEquals(2, Response.parseResponseError(RetrofitError.networkError("http://h", new java.io.IOException("down")))
				.getErrorCode());
		assertEquals(2, Response.parseResponseError(httpError(502, "<html>bad gateway</html>")).getErrorCode());
	}
}
