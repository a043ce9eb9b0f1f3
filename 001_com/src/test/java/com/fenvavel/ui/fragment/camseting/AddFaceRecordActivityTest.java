package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ai.AddFaceRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddFaceRecordActivityTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static File png(String name) throws Exception {
		File f = File.createTempFile(name, ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void faceAddedWithAPhotoIsInTheLibrary() throws Exception {
		// as ChoosePersonHeadActivity hands a picked photo over
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFaceRecordActivity.class)
				.putExtra("photo", png("photo")).putExtra("gray_photo", png("gray"));
		AddFaceRecordActivity activity = Robolectric.buildActivity(AddFaceRecordActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.name_edit)).setText("Tom");
		activity.findViewById(R.id.sure_btn).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.list("face", "owner").size() == 1;
			}
		});
		assertEquals("Tom", server.list("face", "owner").get(0).get("name").getAsString());
	}
}
