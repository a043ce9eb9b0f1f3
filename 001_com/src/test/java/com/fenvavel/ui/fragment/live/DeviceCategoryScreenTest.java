package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's category pages as a person sees them, drawn as the start command draws screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceCategoryScreenTest {

	private CloudServer server;
	private View root;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("cat", "13800000005");
		server.addCamera("cat", "den1", "Den");
	}

	@After
	public void tearDown() {
		LiveTestSupport.closeMain();
		server.stop();
	}

	/** Categories, Edit, the add tile: the new category's name goes from the Clear control beside it. */
	@Test
	public void aNewCategorysNameClearsFromItsClearControl() throws Exception {
		final AppCompatActivity main = (AppCompatActivity) LiveTestSupport.pictureOnMain(R.id.main_tab_cams, "Den").getContext();
		ScreenCheck.tap(main.findViewById(R.id.categoryView));
		assertTrue(top(main) instanceof DeviceCategoryFragment);
		View edit = main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish);
		ScreenCheck.usable("categories", main.getWindow().getDecorView(), main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back), edit);
		ScreenCheck.tap(edit);
		GridView grid = (GridView) top(main).getView().findViewById(R.id.fragment_category_gridiew);
		ScreenCheck.draw("categories-edit", main.getWindow().getDecorView());
		int add = grid.getCount() - 1; // the add tile, which the page builds in code
		grid.performItemClick(grid.getChildAt(add), add, add);
		assertTrue(top(main) instanceof AddCategoryFragment);
		EditText name = (EditText) top(main).getView().findViewById(R.id.fragment_categoryname_edt);
		name.setText("Garden");
		View clear = top(main).getView().findViewById(R.id.fragment_categoryname_clear);
		ScreenCheck.usable("add-category", main.getWindow().getDecorView(), name, clear);
		ScreenCheck.tap(clear);
		assertEquals("", name.getText().toString());

		// Den picked: the list's count over the cameras lies apart from Den's name, which reads as Den's name alone draws it.
		final RecyclerView list = (RecyclerView) top(main).getView().findViewById(R.id.recyclerView);
		AppTestSupport.waitFor(() -> list.getChildCount() > 0); // the cameras come from the server
		ScreenCheck.tap(list.getChildAt(0).findViewById(R.id.item_addcate_camitem_checkbox));
		View den = list.getChildAt(0).findViewById(R.id.item_addcate_camitem_name);
		ScreenCheck.shown("add-category-picked", main.getWindow().getDecorView(), den);
		Bitmap drawn = drawnAsItselfIn(list, den);
		assertFalse(Bitmap.createBitmap(drawn, 0, 0, list.getWidth(), list.getChildAt(0).getTop()).sameAs(
				Bitmap.createBitmap(list.getWidth(), list.getChildAt(0).getTop(), Bitmap.Config.ARGB_8888))); // the count drawn above Den
	}

	/** Edit: a group's remove mark is drawn on its tile; a finger's tap on it asks, and Yes deletes the group; the next group's tab shows its own cameras. */
	@Test
	public void aGroupGoesFromItsRemoveMark() throws Exception {
		View page = pageLeftAfterRemoving("Garden", "den1", false);
		ScreenCheck.shown("categories-left", root, AppTestSupport.find(page, "Garage"));
	}

	/** Edit: a group removed, Done, then the next group's tile: the page that opens is that group's (Garage), not the removed one's. */
	@Test
	public void theTileTappedAfterARemovalOpensItsOwnGroup() throws Exception {
		pageLeftAfterRemoving("Garden", "den1", true);
	}

	/** The first group empty: once it goes, the next group's tab shows its camera with nothing over it (no empty group's panel). */
	@Test
	public void anEmptyGroupsPanelGoesWithIt() throws Exception {
		final View page = pageLeftAfterRemoving("Attic", "", false);
		View garage = AppTestSupport.find(page, "Garage");
		ScreenCheck.shown("categories-left-empty-gone", root, garage);
		assertNull(AppTestSupport.find(page, page.getResources().getString(R.string.main_no_cams)));
		drawnAsItselfIn((ViewGroup) page, garage);
	}

	/**
	 * Two groups, this one (of these cameras) first and Back yard (Garage): the tips tapped away, Groups, Edit, its remove mark, Yes, Done, Back,
	 * the Back yard tab (or, fromTile, Back yard's tile); the page in sight once it lists Garage and not Den.
	 */
	private View pageLeftAfterRemoving(String group, String cameras, boolean fromTile) throws Exception {
		server.addCamera("cat", "gar1", "Garage");
		server.add("category", "cat", "cid", "55", "category", group, "deviceid", cameras);
		server.add("category", "cat", "cid", "56", "category", "Back yard", "deviceid", "gar1");
		final AppCompatActivity main = (AppCompatActivity) LiveTestSupport.pictureOnMain(R.id.main_tab_cams, "Den").getContext();
		for (int i = 0; i < 3; i++) {
			ScreenCheck.tap(main.findViewById(i < 2 ? R.id.confirm_btn : R.id.confirm_btn1)); // the first start's tips, tapped away
		}
		ScreenCheck.tap(main.findViewById(R.id.categoryView));
		AppTestSupport.waitFor(() -> main.getSupportActionBar().getCustomView() != null); // the groups' screen, once it opens
		ScreenCheck.tap(main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish));
		root = main.getWindow().getDecorView();
		View remove = ((View) AppTestSupport.find(root, group).getParent()).findViewById(R.id.item_category_remove);
		ScreenCheck.shown("categories-remove", root, remove);
		ScreenCheck.tap(remove);
		ScreenCheck.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br));
		AppTestSupport.waitFor(() -> server.list("category", "cat").size() == 1 && AppTestSupport.find(root, group) == null);
		ScreenCheck.tap(main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish));
		if (fromTile) {
			ScreenCheck.tap(AppTestSupport.find(top(main).getView(), "Back yard"));
		} else {
			ScreenCheck.tap(main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back));
			ScreenCheck.tap(AppTestSupport.find(root, "Back yard"));
		}
		final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		final View[] page = new View[1];
		AppTestSupport.waitFor(() -> {
			ScreenCheck.draw("categories-left", root); // drawing moves the pager to the tapped page
			for (int i = 0; i < pager.getChildCount(); i++) {
				page[0] = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page[0]; // the page in sight
			}
			return AppTestSupport.find(page[0], "Garage") != null && AppTestSupport.find(page[0], "Den") == null;
		});
		return page[0];
	}

	/** The container drawn, where the view's place reads as the view alone draws it: nothing drawn over it. */
	private static Bitmap drawnAsItselfIn(ViewGroup container, View v) {
		Bitmap drawn = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(drawn));
		Rect at = new Rect(0, 0, v.getWidth(), v.getHeight());
		container.offsetDescendantRectToMyCoords(v, at);
		Bitmap alone = Bitmap.createBitmap(at.width(), at.height(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(alone));
		assertTrue(alone.sameAs(Bitmap.createBitmap(drawn, at.left, at.top, at.width(), at.height())));
		return drawn;
	}

	private static Fragment top(AppCompatActivity main) {
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}
}
