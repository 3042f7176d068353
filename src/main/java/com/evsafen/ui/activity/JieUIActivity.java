/*
 * Screen template built on the base activity. createView sets the shared layout and toolbar, and
 * initView then wires the drawer, the header and body view pagers, a loading overlay and two
 * banner ad slots. Unless JieTransparentStatusbar.isLessKitkat() is true, initView waits until a
 * layout pass changes the toolbar height after the status bar treatment; otherwise it runs at
 * once. Subclasses add pager contents, toolbar menu items and an optional floating button. Ads
 * report back by method name to public callbacks such as loadMenuInterstitialAdResult. The
 * layout-params helpers cast to CollapsingToolbarLayout params, so the toolbar and header pager
 * must sit inside one.
 */
package com.evsafen.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.adapter.JieUIContentAdapter;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTransparentStatusbar;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

public class JieUIActivity extends JieActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Group id for items added by addToolbarMenu; onOptionsItemSelected dispatches on titles only
	 * for items in this group.
	 */
	private static int TOOL_BAR_MENU_GROUP = 7432;
	
	public CoordinatorLayout coordinatorLayout = null;
	
	protected AppBarLayout appBarLayout = null;
	protected Toolbar toolbar = null;
	protected DrawerLayout drawer = null;
	
	protected ViewPager headerContentViewPager = null;
	protected JieUIContentAdapter headerContentAdapter = null;
	
	protected ViewPager bodyContentViewPager = null;
	protected JieUIContentAdapter bodyContentAdapter = null;
	
	protected FloatingActionButton floatingActionButton = null;
	
	/**
	 * Null until onCreateOptionsMenu runs, so the toolbar-menu helpers work only after that.
	 */
	protected Menu menu = null;
	
	private RelativeLayout loadingLayout = null;
	
	private RelativeLayout headerBannerAdLayout = null;
	private RelativeLayout bodyBannerAdLayout = null;
	
	/**
	 * Null until a loadInterstitialAd call; each call replaces the previous loader.
	 */
	private JieAdLoader interstitialAdLoader = null;

	@Override
	protected void createView(final JiePassObject passObject)
	{
		super.createView(passObject);
		
		setContentView(R.layout.jie_ui_layout);

		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		
		setUpToobar(passObject);
	}
	
	protected void initView(JiePassObject passObject)
	{
		setUpNavigation();
		setUpHeaderContentViewPager();
		setUpBodyContentViewPager();
		
		setUpLoadingLayout();
		
		setUpHeaderBannerAd();
		setUpBodyBannerAd();
	}
	
	private void setUpToobar(final JiePassObject passObject)
	{
		appBarLayout = findViewById(R.id.appBarLayout);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (! JieTransparentStatusbar.isLessKitkat())
		{
			// Captured before the status bar change, so the listener can detect the relayout that
			// changes the height.
			final int initToolbarheight = getToolbarHeight();
			
			JieTransparentStatusbar.from(this).setTransparentStatusbar(true).setLightStatusBar(false).setActionbarView(toolbar).process();

			toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
			{
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
				{
					if (initToolbarheight != getToolbarHeight())
					{
						// Removed first so initView runs once rather than on every later layout
						// change.
						toolbar.removeOnLayoutChangeListener(this);
						
						initView(passObject);
					}
				}
			});
		}
		else
		{
			initView(passObject);
		}
	}

	protected int getToolbarHeight()
	{
		// Reads the layout-param height, not the measured height, so the check in setUpToobar sees
		// the value as set on the params.
		return toolbar.getLayoutParams().height;
	}
	
	protected int getToolbarBottomMargin()
	{
		CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
		return params.bottomMargin;
	}
	
	protected void updateToobarMarginBottom(int marginBottom)
	{
		CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams)toolbar.getLayoutParams();
		params.setMargins(0, 0, 0, marginBottom);
		toolbar.setLayoutParams(params);
	}
	
	private void setUpNavigation()
	{
		drawer = findViewById(R.id.drawer_layout);
		
		// Posted so the navigation view is looked up and configured after the current UI work
		// completes.
		drawer.post(new Runnable()
		{
			@Override
			public void run()
			{
				NavigationView navigationView = findViewById(R.id.nav_view);
				navigationView.setNavigationItemSelectedListener(JieUIActivity.this);
				
				TextView versionTextView = navigationView.findViewById(R.id.versionTextView);
				versionTextView.setText(EvsaFenTools.getAppName() + " v" + EvsaFenTools.getAppVersionName());
				
				Button logoButton = navigationView.getHeaderView(0).findViewById(R.id.logoButton);
				logoButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						EvsaFenTools.openReport();
						
						closeNavigation();
					}
				});
				
				// Below Lollipop, the view is pulled up by the status bar height; e.g. a 24 px
				// status bar gives a top margin of -24.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				{
					DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams)navigationView.getLayoutParams();
					layoutParams.setMargins(0, -EvsaFenTools.getStatusbarHeight(), 0, 0);
					navigationView.setLayoutParams(layoutParams);
				}
			}
		});
	}
	
	protected void enableNavigationButton()
	{
		// Called only by subclasses that want the drawer toggle; otherwise the toolbar keeps the
		// home-as-up button set in setUpToobar.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		
		drawer.setDrawerListener(toggle);
		toggle.syncState();
	}
	
	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == R.id.nav_report)
		{
			EvsaFenTools.openReport();
		}
		else if (id == R.id.nav_star)
		{
			EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
		}
		else if (id == R.id.nav_like)
		{
			EvsaFenTools.openFanPage();
		}
		else if (id == R.id.nav_share)
		{
			EvsaFenTools.shareText("https://play.google.com/store/apps/details?id=" + EvsaFenTools.getPackageName(), JieResource.getString(R.string.share) + " \"" + EvsaFenTools.getAppName() + "\" " + JieResource.getString(R.string.to_friends));
		}
		else if (id == R.id.nav_app)
		{
			EvsaFenTools.openMoreApp();
		}
		
		// The drawer closes after any item, including unknown ids, and returning true marks the
		// item as selected.
		closeNavigation();
		
		return true;
	}
	
	public void openNavigation()
	{
		drawer.openDrawer(GravityCompat.START);
	}
	
	public void closeNavigation()
	{
		drawer.closeDrawer(GravityCompat.START);
	}
	
	public boolean isNavigetionOpen()
	{
		return drawer.isDrawerOpen(GravityCompat.START);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes an open drawer first; only a second press leaves the screen.
		if (isNavigetionOpen())
		{
			closeNavigation();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	private void setUpHeaderContentViewPager()
	{
		headerContentViewPager = findViewById(R.id.headerContentViewPager);

		headerContentAdapter = new JieUIContentAdapter(getSupportFragmentManager());
		headerContentViewPager.setAdapter(headerContentAdapter);
		
		// The header pager starts out as tall as the toolbar.
		updateHeaderContentHeight(getToolbarHeight());
	}
	
	protected int getHeaderContentHeight()
	{
		return headerContentViewPager.getLayoutParams().height;
	}
	
	protected void updateHeaderContentHeight(int height)
	{
		CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams();
		params.height = height;
		
		headerContentViewPager.setLayoutParams(params);
	}
	
	protected void addHeaderContent(JieUIContent... contents)
	{
		for (JieUIContent content : contents)
		{
			headerContentAdapter.addContent(content);
		}

		// A single refresh after all contents are added, so an empty argument list still triggers
		// a refresh.
		headerContentAdapter.notifyDataSetChanged();
	}
	
	protected void updateHeaderContentMarginBottom(int marginBottom)
	{
		CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams)headerContentViewPager.getLayoutParams();
		params.setMargins(0, 0, 0, marginBottom);
		headerContentViewPager.setLayoutParams(params);
	}
	
	protected int getHeaderContentBottomMargin()
	{
		CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams();
		return params.bottomMargin;
	}
	
	private void setUpBodyContentViewPager()
	{
		bodyContentViewPager = findViewById(R.id.bodyContentViewPager);
		
		bodyContentAdapter = new JieUIContentAdapter(getSupportFragmentManager());
		bodyContentViewPager.setAdapter(bodyContentAdapter);
	}
	
	protected void addBodyContent(JieUIContent... contents)
	{
		for (JieUIContent content : contents)
		{
			bodyContentAdapter.addContent(content);
		}

		bodyContentAdapter.notifyDataSetChanged();
	}
	
	public int getBodyContentHeight()
	{
		// Screen height minus the toolbar height and its bottom margin; e.g. 1920 - (400 + 0) =
		// 1520 px.
		return EvsaFenTools.getScreenHeight() - (getToolbarHeight()+getToolbarBottomMargin());
	}
	
	public int getVisibleItemCount(int cellHeight)
	{
		// Rounds up so a partly visible row counts; e.g. a 1520 px body with cells where
		// dpToPx(60) is 180 gives 1520/180 = 8.44, which becomes 9.
		return (int) Math.ceil((double) getBodyContentHeight() / EvsaFenTools.dpToPx(cellHeight));
	}
	
	protected void enableFloatingActionButton(final boolean isAlignBottom, final String function)
	{
		floatingActionButton = findViewById(R.id.fab);
		
		// The anchor change is posted so it is applied to the button's params after the current UI
		// work completes.
		floatingActionButton.post(new Runnable()
		{
			@Override
			public void run()
			{
				floatingActionButton.setVisibility(View.VISIBLE);
				
				CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingActionButton.getLayoutParams();
				
				if (isAlignBottom)
				{
					layoutParams.setAnchorId(R.id.bodyContentViewPager);
				}
				else
				{
					layoutParams.setAnchorId(R.id.appBarLayout);
				}
				
				layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.RIGHT;
				
				floatingActionButton.setLayoutParams(layoutParams);
			}
		});
		
		floatingActionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Calls the named method on this activity with a null view, so the method must
				// exist on the subclass.
				JieFunction.call(JieUIActivity.this, null, function);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.menu = menu;
		
		addToolbarMenu();
		
		return true;
	}
	
	protected void addToolbarMenu()
	{
		addToolbarMoreMenu();
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		boolean selected = true;
		
		if (id == android.R.id.home)
		{
			onBackPressed();
		}
		else
		{
			if (item.getGroupId() == TOOL_BAR_MENU_GROUP)
			{
				// Dispatch relies on exact titles, so these strings must match those used by
				// addToolbarMoreMenu, addToolbarAdMenu and addToolbarHotelMenu.
				if (item.getTitle().equals(JieResource.getString(R.string.more_features)))
				{
					openNavigation();
				}
				else if (item.getTitle().equals("AD"))
				{
					// If an ad is already loaded, it is shown directly. Otherwise the overlay
					// appears, the app bar collapses and a load starts, and the loader later calls
					// loadMenuInterstitialAdResult by name.
					if (! showInterstitialAd())
					{
						showLoading();
						
						appBarLayout.setExpanded(false, true);
						
						loadInterstitialAd(this, "loadMenuInterstitialAdResult");
					}
				}
				else if (item.getTitle().equals("預訂飯店住宿"))
				{
					// Opens the hotel screen with a null location.
					openJieUIHotelSiteActivity(null);
				}
				
				// The item id equals the menu size when the item was added, so subclasses receive
				// the insertion position.
				clickToolbarMenu(id);
			}
			
			// Non-home items always return the superclass result, even after handling one here.
			selected = super.onOptionsItemSelected(item);
		}
		
		return selected;
	}
	
	/**
	 * Public so the ad loader can invoke it by name. It restores the app bar and overlay, and
	 * resets the ad show time before showing.
	 */
	public void loadMenuInterstitialAdResult()
	{
		appBarLayout.setExpanded(true, true);
		
		closeLoading();
		
		EvsaFenTools.resetAdShowTime();
		
		showInterstitialAd();
	}
	
	protected void addToolbarMenu(String title, int icon)
	{
		// Items added while the menu holds fewer than three show as icons if there is room; e.g.
		// the fourth item, added at size 3, goes to the overflow.
		if (menu.size() < 3)
		{
			// The id is the current size, so ids follow insertion order 0, 1, 2 and so on.
			menu.add(TOOL_BAR_MENU_GROUP, menu.size(), 0, title).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		else
		{
			menu.add(TOOL_BAR_MENU_GROUP, menu.size(), 0, title).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		// size() - 1 is the index of the item just added.
		updateToolbarMenuColor(menu.size() - 1, JieColor.white);
	}
	
	protected void updateToolbarMenu(final int position, final String title, final int icon)
	{
		toolbar.post(new Runnable()
		{
			@Override
			public void run()
			{
				// position is an index into the menu, not an item id.
				menu.getItem(position).setTitle(title).setIcon(icon);
				updateToolbarMenuColor(position, JieColor.white);
			}
		});
	}
	
	public void updateToolbarMenuColor(final int position, final int color)
	{
		toolbar.post(new Runnable()
		{
			@Override
			public void run()
			{
				Drawable drawable = menu.getItem(position).getIcon();
				// mutate() gives this item its own drawable state, so the tint does not spread to
				// other users of the same icon resource.
				drawable.mutate();
				drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
		});
	}
	
	protected void removeToolbarMenu(int position)
	{
		// removeItem takes an item id. Ids match positions only until an item is removed, and
		// later indexes then shift.
		menu.removeItem(position);
	}
	
	protected void clearToolbarMenu()
	{
		menu.clear();
	}
	
	@SuppressWarnings("unused")
	protected void clickToolbarMenu(int position)
	{
	
	}
	
	protected void addToolbarMoreMenu()
	{
		addToolbarMenu(JieResource.getString(R.string.more_features), R.drawable.ic_more_vert);
	}
	
	protected void addToolbarAdMenu()
	{
		addToolbarMenu("AD", R.drawable.ic_ad);
	}
	
	protected void addToolbarHotelMenu()
	{
		addToolbarMenu("預訂飯店住宿", R.drawable.ic_hotel);
	}
	
	public void openJieUIHotelSiteActivity(JieLocation location)
	{
		openActivity(JieUIHotelSiteActivity.class, location);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		try
		{
			// Failures are logged, so the activity is destroyed even if cancelling throws.
			JieHttpClient.cancelAllRequests();
		}
		catch (Exception e)
		{
			JiePrint.print(e);
		}
	}
	
	private void setUpLoadingLayout()
	{
		loadingLayout = findViewById(R.id.loadingLayout);
	}
	
	public void showLoading()
	{
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	public void closeLoading()
	{
		// Hiding is posted, so it happens on the UI thread after the current work; showLoading
		// applies immediately.
		loadingLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}
	
	private void setUpHeaderBannerAd()
	{
		headerBannerAdLayout = findViewById(R.id.headerBannerAdLayout);
	}
	
	public void enableHeaderBannerAd()
	{
		// The toolbar margin grows by 80 dp from its current value, while the header margin is set
		// to exactly 80 dp. disableHeaderBannerAd subtracts 80 dp from both.
		updateToobarMarginBottom(getToolbarBottomMargin() + EvsaFenTools.dpToPx(80));
		updateHeaderContentMarginBottom(EvsaFenTools.dpToPx(80));
		
		headerBannerAdLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				final JieUIDefaultAdViewHolder defaultAdViewHolder = new JieUIDefaultAdViewHolder(getLayoutInflater(R.layout.jie_ui_layout_list_item));
				// The loader reports back through loadHeaderBannerAdComplete by name.
				defaultAdViewHolder.loadAd(JieUIActivity.this, "loadHeaderBannerAdComplete", JieAdLoader.TYPE_BANNER_NATIVE);
				
				headerBannerAdLayout.removeAllViews();
				headerBannerAdLayout.addView(defaultAdViewHolder.itemView);
				headerBannerAdLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void disableHeaderBannerAd()
	{
		// The visibility check keeps a repeated disable from shrinking the margins twice.
		if (headerBannerAdLayout.getVisibility() == View.VISIBLE)
		{
			headerBannerAdLayout.setVisibility(View.GONE);
			
			updateToobarMarginBottom(getToolbarBottomMargin() - EvsaFenTools.dpToPx(80));
			updateHeaderContentMarginBottom(getHeaderContentBottomMargin() - EvsaFenTools.dpToPx(80));
			
			// Collapses the app bar so it relayouts with the reduced margins.
			appBarLayout.setExpanded(false);
		}
	}
	
	public void loadHeaderBannerAdComplete(Object tag)
	{
		// The tag must be a JieUINativeAdViewHolder; any other type throws ClassCastException.
		JieUINativeAdViewHolder nativeAdViewHolder = (JieUINativeAdViewHolder) tag;
		setHeaderBannerAdViewHolder(nativeAdViewHolder);
	}
	
	protected void setHeaderBannerAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder)
	{
		setBannerAdViewHolder(nativeAdViewHolder);
	}
	
	protected void setDefaultBannerAdViewHolder(JieUIDefaultAdViewHolder defaultAdViewHolder)
	{
		setBannerAdViewHolder(defaultAdViewHolder);
	}
	
	private void setUpBodyBannerAd()
	{
		bodyBannerAdLayout = findViewById(R.id.bodyBannerAdLayout);
	}
	
	public void enableBodyBannerAd()
	{
		enableBodyBannerAd(-1);
	}
	
	public void enableBodyBannerAd(int type)
	{
		final JieUIDefaultAdViewHolder defaultAdViewHolder = new JieUIDefaultAdViewHolder(getLayoutInflater(R.layout.jie_ui_layout_list_item));
		// Loading starts immediately, while the view is attached in the posted runnable.
		defaultAdViewHolder.loadAd(JieUIActivity.this, "loadBodyBannerAdComplete", type);
		
		bodyBannerAdLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				bodyBannerAdLayout.setVisibility(View.VISIBLE);
				
				bodyBannerAdLayout.removeAllViews();
				bodyBannerAdLayout.addView(defaultAdViewHolder.itemView);
			}
		});
	}
	
	public void disableBodyBannerAd()
	{
		if (bodyBannerAdLayout.getVisibility() == View.VISIBLE)
		{
			bodyBannerAdLayout.setVisibility(View.GONE);
		}
	}
	
	public void loadBodyBannerAdComplete(Object tag)
	{
		// Only native ad holders are passed on; any other tag is ignored.
		if (tag instanceof JieUINativeAdViewHolder)
		{
			JieUINativeAdViewHolder nativeAdViewHolder = (JieUINativeAdViewHolder) tag;
			setBodyBannerAdViewHolder(nativeAdViewHolder);
			// Both hooks run, the body-specific one first and then the shared one.
			setBannerAdViewHolder(nativeAdViewHolder);
		}
	}
	
	protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder nativeAdViewHolder)
	{
	
	}
	
	protected void setBannerAdViewHolder(JieUIListItemViewHolder listItemViewHolder)
	{
	
	}
	
	public boolean enableHeaderOrBodyBannerAd()
	{
		// The slot is chosen by JieRandomTools.getHalFProbability(); the return value tells the
		// caller which slot was enabled.
		boolean isHeader = JieRandomTools.getHalFProbability();
		
		if (isHeader)
		{
			enableHeaderBannerAd();
		}
		else
		{
			enableBodyBannerAd();
		}
		
		return isHeader;
	}
	
	public void loadInterstitialAd()
	{
		interstitialAdLoader = new JieAdLoader();
		interstitialAdLoader.loadInterstitialAd();
	}
	
	public void loadInterstitialAd(Object observer, String function)
	{
		interstitialAdLoader = new JieAdLoader();
		interstitialAdLoader.loadInterstitialAd(observer, function);
	}
	
	public boolean isInterstitialAdLoaded()
	{
		// Throws NullPointerException unless loadInterstitialAd ran first, because the loader
		// starts out null.
		return interstitialAdLoader.isInterstitialAdLoaded();
	}
	
	public boolean showInterstitialAd()
	{
		return showInterstitialAd(null, null);
	}
	
	public boolean showInterstitialAd(Object observer, String function)
	{
		// Returns false when no load has been started, which onOptionsItemSelected treats as a
		// signal to load one.
		if (interstitialAdLoader != null)
		{
			return interstitialAdLoader.showInterstitialAd(observer, function);
		}
		
		return false;
	}
}
