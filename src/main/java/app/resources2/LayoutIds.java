/*
 * Gives code one place to read R.layout values, each under the resource's own snake_case name,
 * spelling included. The fields are public static and not final. They are filled when LayoutIds is
 * first initialized and stay reassignable. Because they are not constant expressions, a Java
 * switch cannot use them as case labels. The class is abstract, so new LayoutIds() does not
 * compile.
 */
package app.resources2;

import com.syvaria.trading.R;

/**
 * Layout resource ids, one field per layout that the code inflates. Each field holds the
 * value of R.layout under the same name.
 */
public abstract class LayoutIds {

	/**
	 * Fields are sorted by name in character order, with underscore sorting before letters. A new
	 * layout goes in by its name to keep that order.
	 */
	public static int account_balance_item = R.layout.account_balance_item;
	public static int account_item = R.layout.account_item;
	public static int account_order_item = R.layout.account_order_item;
	public static int account_position_item = R.layout.account_position_item;
	public static int activity_main = R.layout.activity_main;
	public static int add_account_item = R.layout.add_account_item;
	public static int api_key_expiration_alert_item = R.layout.api_key_expiration_alert_item;
	public static int balance_account_item = R.layout.balance_account_item;
	public static int balance_detail_item = R.layout.balance_detail_item;
	public static int balance_separator_item = R.layout.balance_separator_item;
	/**
	 * bottom_sheet_notifications and notifications_bottom_sheet further down are two separate
	 * fields reading two separate R.layout entries. Check which one a screen inflates before
	 * changing either.
	 */
	public static int bottom_sheet_notifications = R.layout.bottom_sheet_notifications;
	public static int confirm_dialog_view = R.layout.confirm_dialog_view;
	public static int connection_item = R.layout.connection_item;
	public static int contact_item_view = R.layout.contact_item_view;
	public static int dialog_account_item = R.layout.dialog_account_item;
	public static int fragment_access_required = R.layout.fragment_access_required;
	public static int fragment_account_picker_bottom_sheet = R.layout.fragment_account_picker_bottom_sheet;
	public static int fragment_balance = R.layout.fragment_balance;
	public static int fragment_balance_detail = R.layout.fragment_balance_detail;
	/**
	 * This name matches its layout resource letter for letter, as fragment_connecyion_list and
	 * onbording_item do. Renaming the field alone leaves R.layout untouched. Renaming the resource
	 * makes this line fail to compile until it reads the new name.
	 */
	public static int fragment_collor_picker_bottomsheet = R.layout.fragment_collor_picker_bottomsheet;
	public static int fragment_coming_soon = R.layout.fragment_coming_soon;
	public static int fragment_connection = R.layout.fragment_connection;
	public static int fragment_connecyion_list = R.layout.fragment_connecyion_list;
	public static int fragment_create_watchlist = R.layout.fragment_create_watchlist;
	public static int fragment_edit_connection = R.layout.fragment_edit_connection;
	public static int fragment_login = R.layout.fragment_login;
	public static int fragment_navigation = R.layout.fragment_navigation;
	public static int fragment_on_boarding = R.layout.fragment_on_boarding;
	/**
	 * fragment_orders and fragment_orders_pager are distinct entries. One name being a prefix of
	 * the other does not tie their values together.
	 */
	public static int fragment_orders = R.layout.fragment_orders;
	public static int fragment_orders_pager = R.layout.fragment_orders_pager;
	public static int fragment_pin = R.layout.fragment_pin;
	public static int fragment_positions = R.layout.fragment_positions;
	public static int fragment_price_levels = R.layout.fragment_price_levels;
	public static int fragment_quotes = R.layout.fragment_quotes;
	public static int fragment_select_quotes = R.layout.fragment_select_quotes;
	public static int fragment_settings = R.layout.fragment_settings;
	public static int info_dialog_view = R.layout.info_dialog_view;
	public static int item_decorator = R.layout.item_decorator;
	public static int keyboard_action_item = R.layout.keyboard_action_item;
	public static int keyboard_num_item = R.layout.keyboard_num_item;
	public static int layout_toggle = R.layout.layout_toggle;
	public static int loading_indicator_view = R.layout.loading_indicator_view;
	public static int loading_view = R.layout.loading_view;
	public static int notifications_bottom_sheet = R.layout.notifications_bottom_sheet;
	public static int onbording_item = R.layout.onbording_item;
	public static int order_detail_item = R.layout.order_detail_item;
	public static int order_separator_item = R.layout.order_separator_item;
	public static int position_detail_item = R.layout.position_detail_item;
	public static int quote_item_view = R.layout.quote_item_view;
	public static int settings_biometric_item = R.layout.settings_biometric_item;
	public static int settings_container_item = R.layout.settings_container_item;
	public static int settings_level_sync_item = R.layout.settings_level_sync_item;
	public static int success_dialog_view = R.layout.success_dialog_view;
	public static int view_access_required = R.layout.view_access_required;
	public static int view_connection_margin_mode = R.layout.view_connection_margin_mode;
	/**
	 * watch_list_bottom_sheet has an underscore inside watch_list, while watchlist_item below does
	 * not. Each field follows its own resource's spelling.
	 */
	public static int watch_list_bottom_sheet = R.layout.watch_list_bottom_sheet;
	public static int watchlist_item = R.layout.watchlist_item;

}
