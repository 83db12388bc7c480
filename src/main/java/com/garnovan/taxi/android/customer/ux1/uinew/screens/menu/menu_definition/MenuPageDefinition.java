/*
 * Defines the whole menu as a static table of pages, each holding an array of item definitions,
 * and narrows it at runtime. getPages builds the visible page list once and can drop the account
 * page. When an adapter activates a page, adjustedMenuOptions strips items once per page, based on
 * the passed flags and DevConstants. It then rebuilds the shown array from a saved copy of the
 * trimmed list and, for the info page, puts a server-pushed entry in front. Page objects are
 * static and shared, so every trim lasts as long as the class is loaded.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerExternalTexts1;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.account.AccountBalanceSubscreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.account.AccountTransactionsSubscreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.account.AccountVoucherSubcreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.account.ScanQRCodeScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.core.DevOptionsScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites.AddressListScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.AboutAppScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.ChangeLanguageScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.ChangePasswordScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.MenuInfoFaqFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.MyProfileScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.ProfileLogoutScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.SendInvitationScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.info.TermsAndConditionsScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.reports.NewTripReportScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.reports.ReportDriversScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.reports.TripLast10Report;

public class MenuPageDefinition {
	/**
	 * These ids only need to differ from each other; in this code they are only compared with
	 * pageId.
	 */
	private static final int ID_MY_RIDES     = 321;
	private static final int ID_MY_ACCOUNT   = 322;
	private static final int ID_FAVORITES    = 323;
	private static final int ID_MY_PROFILE   = 324;
	private static final int ID_APP_INFO     = 325;
	
	/**
	 * Filled on the first getPages call and then kept, so later changes to
	 * DevConstants.hideMyAccountMenu do not affect it.
	 */
	private static MenuPageDefinition[] pages = null;	
	public static MenuPageDefinition[] getPages(){
		if(pages == null){
			pages = extractVisiblePages();
		}
		return pages; 
	}
	
	/**
	 * When the account page is not hidden this returns defpages itself. Otherwise it copies every
	 * page except the account page into an array one shorter, so 5 definitions become 4: rides,
	 * favorites, profile, info. The shorter length relies on exactly one page carrying
	 * ID_MY_ACCOUNT, which holds for defpages.
	 */
	private static MenuPageDefinition[] extractVisiblePages(){
		MenuPageDefinition[] newpages;
		if(!DevConstants.hideMyAccountMenu){
			newpages = defpages;
		}else{
			newpages = new MenuPageDefinition[defpages.length - 1];
			int newIndex = 0;
			for(int i=0; i<defpages.length; i++){
				if(defpages[i].pageId != ID_MY_ACCOUNT){
					newpages[newIndex++] = defpages[i];
				}
			}
		}
		
		return newpages;
	}
	
	/**
	 * Matched by value to hide the account page and to find the info page, so it does not depend
	 * on the page's position.
	 */
	public final int pageId;

	public final int menuActiveIconId;
	public final int menuInactiveIconId;
	public final int menuNameId;
	
	/**
	 * The array currently shown; each removal or injection puts a new array here instead of
	 * editing the old one.
	 */
	public MenuItemDefinition[] children = null;
	/**
	 * Copy of children taken right after the one-time trim; it stays null until the first
	 * adjustedMenuOptions call.
	 */
	private MenuItemDefinition[] savedchildren = null;
	/**
	 * Makes the trim run at most once per page object, whatever flags later calls pass.
	 */
	private boolean wereMenuOptionsAdjusted = false;
	
	/************************************************************************************************/
	public MenuPageDefinition (
			int pageId,
			int menuActiveIconId,
			int menuInactiveIconId,
			int menuNameId,
			MenuItemDefinition[] children)
	{
		this.pageId = pageId;
		
		this.menuActiveIconId = menuActiveIconId;
		this.menuInactiveIconId = menuInactiveIconId;
		this.menuNameId = menuNameId;
		this.children = children;
	}
	
	/************************************************************************************************/
	void adjustedMenuOptions(Model model, boolean removeLangMenu, boolean removeChangePassMenu){
		// Trimming comes first so that the copy saved below already holds the trimmed list.
		adjustedMenuOptionsLocal(removeLangMenu, removeChangePassMenu);
		
		// Restoring from the copy on each call keeps pushed entries from piling up. An info page
		// with 3 items after trimming shows 4 when a text is pushed; a second call resets to 3 and
		// prepends again, giving 4, not 5. If nothing is pushed any more, the reset leaves 3.
		if(savedchildren == null){
			savedchildren = this.children;
		}
		this.children = savedchildren;
		
		// the info page gets a server-pushed entry in front, if one is configured
		if(this.pageId == ID_APP_INFO){
			// A null result means no text is pushed under this key, and the list stays the trimmed
			// one.
			TmpServerExternalTexts1 exTextInfo = model.getLocalServerConfig().getPushedText("dialog_in_menu_pos_1");
			if(exTextInfo != null){
				// Built with the external-text constructor, so the adapter shows menu_name instead
				// of a resource string.
				MenuItemDefinition menuItem = new MenuItemDefinition("open_server_menu_pos_1", exTextInfo.menu_name);
				
				// The old items are copied one place to the right, leaving index 0 free for the
				// pushed entry.
				MenuItemDefinition[] newitems = new MenuItemDefinition[this.children.length + 1];
				System.arraycopy(this.children, 0, newitems, 1, this.children.length);
				newitems[0] = menuItem;
				
				this.children = newitems;
			}
		}
	}
	
	/************************************************************************************************/
	void adjustedMenuOptionsLocal(boolean removeLangMenu, boolean removeChangePassMenu){
		
		// Every removal below is skipped quietly on pages that lack the entry, so the same
		// sequence runs safely on all pages.
		if(!wereMenuOptionsAdjusted){
			wereMenuOptionsAdjusted = true;
			if(removeLangMenu){
				removeMenuOption(ChangeLanguageScreen.class, null);
			}
			
			if(removeChangePassMenu){
				removeMenuOption(ChangePasswordScreen.class, null);
			}
			
			if(!DevConstants.areDevOptionsEnabled){
				removeMenuOption(DevOptionsScreen.class, null);
			}
			
			// On the account page this removes only the ScanQRCodeScreen entry. The voucher entry
			// has the same method name, show_single_menu_page, but stays, because this match is by
			// class.
			if(DevConstants.env_is_ux1){
				removeMenuOption(ScanQRCodeScreen.class, null);
				
				
			}
			
			// These two always go and are matched by method name, since their class is null; only
			// the favorites page holds them.
			removeMenuOption(null, "show_screen_new_poi");			
			removeMenuOption(null, "show_screen_new_template");
			
			if(DevConstants.env_is_ux3){
				removeMenuOption(null, "open_qr_scan_activity");
			}
		}
	}
	
	/*****************************************************************/
	private void removeMenuOption(Class<?> clazz, String methodName){
		// Finds the first item whose class matches by reference or whose method name is equal.
		// Because && binds tighter than ||, each test applies only when its argument is non-null.
		// Only the first match is removed, so a repeated name would need a second call.
		int foundIndex=-1;
		for(int i=0; i<this.children.length; i++){
			if(	clazz != null && this.children[i].menuScreenClass == clazz || 
				methodName != null && methodName.equals(this.children[i].methodName))
			{
				foundIndex=i;
				break;
			}
		}
		
		// construct new array without the menu option which has to be removed
		if(foundIndex != -1){
			// Builds a copy one shorter that skips foundIndex and keeps the order, so removing
			// index 1 of [a, b, c] gives [a, c].
			MenuItemDefinition[] newitems = new MenuItemDefinition[this.children.length-1];
			int newIndex = 0;
			for(int i=0; i<this.children.length; i++){
				if(foundIndex != i){
					newitems[newIndex++] = this.children[i];
				}
			}
			
			this.children = newitems;
		}
	}	
		
	/************************************************************************************************/
	public MenuItemDefinition[] getChildren(){
		  // Returns the live array, not a copy; the adapter reads its length and entries directly.
		  return this.children;
	}
	
	/************************************************************************************************/
	private static final MenuPageDefinition[] defpages = new MenuPageDefinition[]{
		
		//my rides
		new MenuPageDefinition (
				ID_MY_RIDES,
				R.drawable.icon_menu_mytrips_a,
				R.drawable.icon_menu_mytrips_b,
				R.string.menu_trips_header,
				new MenuItemDefinition[]{
					new MenuItemDefinition("load_report_last_trips_init",
							201,
							TripLast10Report.class,
							R.string.menu_trips_item_last_10),
					//****************************************************************************************************************************************

					new MenuItemDefinition("load_trip_reports",
							201,
							NewTripReportScreen.class, 
							R.string.menu_trips_item_new_report)
					//****************************************************************************************************************************************
				}
			),
		
			 //my account
			new MenuPageDefinition (
				ID_MY_ACCOUNT,
				R.drawable.icon_menu_topup_a,
				R.drawable.icon_menu_topup_b,
				R.string.menu_my_account_header,
				new MenuItemDefinition[]{
				
					new MenuItemDefinition("show_single_menu_page",
							0,
							AccountVoucherSubcreen.class, 
							R.string.menu_my_account_voucher),
							//****************************************************************************************************************************************
						
						new MenuItemDefinition("open_qr_scan_activity",
								0,
								null,
								R.string.menu_qr_subheader),
							//****************************************************************************************************************************************
							new MenuItemDefinition("show_single_menu_page",
									0,
									ScanQRCodeScreen.class,
									R.string.menu_qr_subheader),
									//****************************************************************************************************************************************
					
                    new MenuItemDefinition("load_report_account_init",
							201,
							AccountBalanceSubscreen.class, 
							R.string.menu_my_account_balance),
					//****************************************************************************************************************************************
				    
				    //****************************************************************************************************************************************
					new MenuItemDefinition("load_report_x_account_init",
							201,
							AccountTransactionsSubscreen.class, 
							R.string.menu_my_account_transction)

					//****************************************************************************************************************************************
										
				}
				),
						
						new MenuPageDefinition (
								ID_FAVORITES,
								R.drawable.icon_menu_adr_a,
								R.drawable.icon_menu_adr_b,
								R.string.menu_name_favs_new_header,
								new MenuItemDefinition[]{
										new MenuItemDefinition(
												"load_driver_lists",
												201,
												ReportDriversScreen.class, 
												R.string.menu_name_favs_drivers),
										//****************************************************************************************************************************************
							
										new MenuItemDefinition(
												"show_screen_new_poi",
												0,
												null, 
												R.string.menu_favorites_item_new_address),
										//****************************************************************************************************************************************

										new MenuItemDefinition("show_old_single_menu_page",
												0,
												AddressListScreen.class, 
												R.string.menu_favorites_item_address_list),
										//****************************************************************************************************************************************
										
										
										new MenuItemDefinition("show_screen_new_template", 
												0,
												null,
												R.string.menu_favorites_item_new_template),
										//****************************************************************************************************************************************
										
										new MenuItemDefinition("show_screen_template_list",
												0,
												null,
												R.string.menu_favorites_item_template_list) 
									} 
							),
							
		 //my profile
							new MenuPageDefinition (
									ID_MY_PROFILE,
									R.drawable.icon_menu_profile_a,
									R.drawable.icon_menu_profile_b,
									R.string.menu_my_profile_header,
									new MenuItemDefinition[]{
										new MenuItemDefinition("show_old_single_menu_page",
												0,
												MyProfileScreen.class,
												R.string.menu_my_profile_item_about_me),
										//****************************************************************************************************************************************
										
										new MenuItemDefinition("show_old_single_menu_page",
												0,
												SendInvitationScreen.class, 
												R.string.menu_my_profile_item_invitation),
										//****************************************************************************************************************************************
										
										
											new MenuItemDefinition("show_old_single_menu_page", 
												0,
												ChangeLanguageScreen.class, 
												R.string.menu_my_profile_item_change_language),
										//****************************************************************************************************************************************
										
										new MenuItemDefinition("show_old_single_menu_page", 
												0,
												ChangePasswordScreen.class,
												R.string.menu_my_profile_item_password),
										//****************************************************************************************************************************************
										
										new MenuItemDefinition("show_old_single_menu_page", 
												0,
												ProfileLogoutScreen.class, 
												R.string.menu_my_profile_item_logout) 
										//****************************************************************************************************************************************
									}
							),
									
									
									new MenuPageDefinition (
											ID_APP_INFO,
											R.drawable.icon_menu_info_a,
											R.drawable.icon_menu_info_b,
											R.string.menu_info_header,
											new MenuItemDefinition[]{
													//info_help
													new MenuItemDefinition("show_old_single_menu_page", 
															0,
															AboutAppScreen.class,
															R.string.menu_my_profile_item_help),
													//****************************************************************************************************************************************
							
													//info_fag
													new MenuItemDefinition("show_old_single_menu_page",
															0, 
															MenuInfoFaqFragment.class,
															R.string.menu_info_fag_item),
													//****************************************************************************************************************************************
													
													//terms and conditions
													new MenuItemDefinition("show_old_single_menu_page", 
															0, 
															TermsAndConditionsScreen.class,
															R.string.menu_info_terms_conditions_item),
													//****************************************************************************************************************************************
													
													//dev options
													new MenuItemDefinition("show_old_single_menu_page",
															0,
															DevOptionsScreen.class, 
															R.string.menu_info_dev_options)
													//****************************************************************************************************************************************
											}
									)
	};

}
