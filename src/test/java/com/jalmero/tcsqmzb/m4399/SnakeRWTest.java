/*
 * Drives SnakeRW under Robolectric through the game engine it creates. Each test launches the
 * activity with a chosen SIM, plays the game's side by calling runtime interfaces by name, and
 * checks the messages the engine records in sent, its lifecycle state, dialogs and logs. Billing
 * outcomes come from static flags on GameInterface and EgamePay, which tests set between calls and
 * which are reset after each test.
 */
package com.jalmero.tcsqmzb.m4399;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SnakeRWTest {
	/**
	 * Only the start of the default gift-pack answer, so tests match it with startsWith.
	 */
	private static final String DEFAULT_CONFIG = "response [{\"key\":\"CiTiePackge\"";
	private ActivityController<SnakeRW> controller;

	@After
	public void unpaid() {
		// Static flags outlive a test, so resetting them keeps a paid result from leaking into the
		// next one.
		GameInterface.billingResult = 2;
		EgamePay.paid = false;
	}

	/** The engine that the last SnakeRW created. */
	static EgretGameEngine engine() throws Exception {
		Field field = SnakeRW.class.getDeclaredField("gameEngine");
		field.setAccessible(true);
		// The field is static, so it is read with a null instance.
		return (EgretGameEngine) field.get(null);
	}

	/** Launches SnakeRW on a phone whose SIM has the given IMSI and returns its engine. */
	private EgretGameEngine launch(String imsi) throws Exception {
		controller = Robolectric.buildActivity(SnakeRW.class);
		// The IMSI is set before setup so it is already in place when the activity is created,
		// started and resumed.
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		controller.setup();
		return engine();
	}

	@Test
	public void purchaseOnChinaMobileGoesThroughGameInterface() throws Exception {
		// The 46000 prefix selects carrier 0, as in the carrier test, and billing answers unpaid
		// by default, hence "Buy3 2".
		EgretGameEngine engine = launch("460001234567890");
		engine.callRuntimeInterface("Buy", "3");
		assertEquals("016", SnakeRW.PayCode);
		// From here billing answers paid, so Buy 7 reports 1.
		GameInterface.billingResult = 1;
		engine.callRuntimeInterface("Buy", "7");
		assertEquals(asList("Buy3 2", "Buy7 1", "gameStart 1"), engine.sent);
	}

	@Test
	public void purchaseOnChinaTelecomGoesThroughEgamePay() throws Exception {
		EgretGameEngine engine = launch("460031234567890");
		engine.callRuntimeInterface("Buy", "3");
		assertEquals("TOOL5", SnakeRW.PayCode);
		// With paid set, the same Buy 3 now reports 1 instead of 2.
		EgamePay.paid = true;
		engine.callRuntimeInterface("Buy", "3");
		assertEquals(asList("Buy3 2", "Buy3 1"), engine.sent);
	}

	@Test
	public void simIdGivesTheCarrierOfTheImsiPrefix() {
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		String[] imsis = {"46000", "46002", "46007", "46020", "46060", "46001", "46006", "46010", "46003", "46005",
				"46011", "46099", null};
		int[] carriers = {0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, -1, -1};
		// Each prefix gets ten digits to make a full IMSI, while null leaves no subscriber id. The
		// prefix is the failure message, so a failing case names itself; for example
		// "460031234567890" must give 2.
		for (int i = 0; i < imsis.length; i++) {
			shadowOf(telephony).setSubscriberId(imsis[i] == null ? null : imsis[i] + "1234567890");
			assertEquals(imsis[i], carriers[i], SnakeRW.getSimID(RuntimeEnvironment.getApplication()));
		}
	}

	/** Presses Back, lets the game answer through "Back" and returns the exit dialog. */
	private AlertDialog back(EgretGameEngine engine) {
		assertTrue(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Requires sent to be empty before the press, so callers clear it when earlier calls left
		// messages.
		assertEquals(asList("Back 1"), engine.sent);
		engine.callRuntimeInterface("Back", "1");
		// Drains the main looper so any posted work, including showing the dialog, has run before
		// the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void confirmedExitStopsTheEngineAndFinishes() throws Exception {
		EgretGameEngine engine = launch(null);
		back(engine).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("stopped", engine.state);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void cancelledExitTellsTheGameThePurchaseFailed() throws Exception {
		EgretGameEngine engine = launch(null);
		engine.callRuntimeInterface("Buy", "5");
		// Drops whatever the purchase sent, so back sees only its own "Back 1".
		engine.sent.clear();
		back(engine).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("Back 1", "Buy5 2"), engine.sent);
	}

	/** Asks for the gift-pack configuration at url and returns what the game is sent. */
	private String configuration(EgretGameEngine engine, String url) throws Exception {
		SnakeRW.URL_Path = url;
		engine.sent.clear();
		engine.callRuntimeInterface("OK", "");
		// The answer arrives asynchronously. This polls up to 400 times at 25 ms, about 10 s,
		// idling the main looper each round so work posted from the fetch runs; if nothing
		// arrives, get(0) throws and the test fails.
		for (int i = 0; i < 400 && engine.sent.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return engine.sent.get(0);
	}

	@Test
	public void giftPackConfigurationComesFromTheServerOrTheDefault() throws Exception {
		EgretGameEngine engine = launch(null);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/empty") ? new byte[0]
					: "[{\"key\":\"CiTiePackge\",\n \"btn\": 1}]\n".getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer to send no body, so /empty answers with nothing.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// The served body's two line breaks are dropped while its space stays, and "response "
			// is put in front.
			assertEquals("response [{\"key\":\"CiTiePackge\", \"btn\": 1}]", configuration(engine, base + "/conf.txt"));
			assertTrue(configuration(engine, base + "/empty").startsWith(DEFAULT_CONFIG));
		} finally {
			server.stop(0);
		}
		// A port opened and then closed has nothing listening, so the request fails and the
		// default is sent.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		closed.close();
		assertTrue(configuration(engine, "http://127.0.0.1:" + closed.getLocalPort() + "/").startsWith(DEFAULT_CONFIG));
	}

	@Test
	public void runtimeInterfaceLogsTheMessageAndAnswersTheGame() throws Exception {
		EgretGameEngine engine = launch(null);
		engine.callRuntimeInterface("RuntimeInterface", "hello");
		assertEquals("hello", ShadowLog.getLogsForTag("SnakeRW").get(0).msg);
		assertEquals(asList("EgretInterface A message from runtime"), engine.sent);
	}

	@Test
	public void pauseAndResumeReachTheEngine() throws Exception {
		EgretGameEngine engine = launch(null);
		controller.pause();
		assertEquals("paused", engine.state);
		controller.resume();
		assertEquals("resumed", engine.state);
	}
}
