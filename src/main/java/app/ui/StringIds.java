/*
 * Republishes Android string resource ids from R.string under identical names, so callers can
 * refer to StringIds instead of R. Each constant is an int copied from the matching R.string field
 * when the class initializes, and it holds only the id, not the text. Constants are sorted by
 * character code, so an underscore sorts before lowercase letters, as in
 * abc_activity_chooser_view_see_all before abc_activitychooserview_choose_application.
 */
package app.ui;

public final class StringIds {
	/**
	 * Names with the abc_ prefix come first, starting with the action bar, action menu and action
	 * mode labels.
	 */
	public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;

	public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;

	public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;

	public static final int abc_action_mode_done = R.string.abc_action_mode_done;

	public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;

	public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;

	public static final int abc_capital_off = R.string.abc_capital_off;

	public static final int abc_capital_on = R.string.abc_capital_on;

	/**
	 * Search view entries: one hint, then one description per action (clear, query, search,
	 * submit, voice).
	 */
	public static final int abc_search_hint = R.string.abc_search_hint;

	public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;

	public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;

	public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;

	public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;

	public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;

	/**
	 * The share entry with the _application suffix is a separate resource from the shorter one,
	 * and each needs its own R.string field.
	 */
	public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;

	public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;

	public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

	/**
	 * The nc_utils_feedback group starts here; every name must also exist in R.string, or this
	 * class fails to compile.
	 */
	public static final int nc_utils_feedback = R.string.nc_utils_feedback;

	public static final int nc_utils_feedback_anonymously = R.string.nc_utils_feedback_anonymously;

	public static final int nc_utils_feedback_by_email = R.string.nc_utils_feedback_by_email;

	public static final int nc_utils_feedback_cancel = R.string.nc_utils_feedback_cancel;

	public static final int nc_utils_feedback_confirm = R.string.nc_utils_feedback_confirm;

	public static final int nc_utils_feedback_confirm_send = R.string.nc_utils_feedback_confirm_send;

	/**
	 * The email message and subject ids are separate from the email address prompt entries below
	 * them.
	 */
	public static final int nc_utils_feedback_email_message = R.string.nc_utils_feedback_email_message;

	public static final int nc_utils_feedback_email_subject = R.string.nc_utils_feedback_email_subject;

	public static final int nc_utils_feedback_hint_email_address = R.string.nc_utils_feedback_hint_email_address;

	public static final int nc_utils_feedback_input_email_address_message = R.string.nc_utils_feedback_input_email_address_message;

	public static final int nc_utils_feedback_input_email_address_title = R.string.nc_utils_feedback_input_email_address_title;

	/**
	 * Ids for an invalid-input notice, the loading and wait states, and the send outcome follow.
	 */
	public static final int nc_utils_feedback_invalid_feedback = R.string.nc_utils_feedback_invalid_feedback;

	public static final int nc_utils_feedback_loading = R.string.nc_utils_feedback_loading;

	public static final int nc_utils_feedback_message = R.string.nc_utils_feedback_message;

	public static final int nc_utils_feedback_ok = R.string.nc_utils_feedback_ok;

	public static final int nc_utils_feedback_please_wait = R.string.nc_utils_feedback_please_wait;

	public static final int nc_utils_feedback_send = R.string.nc_utils_feedback_send;

	public static final int nc_utils_feedback_send_success = R.string.nc_utils_feedback_send_success;

	/**
	 * nc_utils_insert_feedback sits after the feedback group because i sorts after f.
	 */
	public static final int nc_utils_insert_feedback = R.string.nc_utils_insert_feedback;

	/**
	 * Rate dialog entries: three message variants, button labels, a rating prompt and a title.
	 */
	public static final int nc_utils_rate_dialog_cancel = R.string.nc_utils_rate_dialog_cancel;

	public static final int nc_utils_rate_dialog_message = R.string.nc_utils_rate_dialog_message;

	public static final int nc_utils_rate_dialog_message_2 = R.string.nc_utils_rate_dialog_message_2;

	public static final int nc_utils_rate_dialog_message_3 = R.string.nc_utils_rate_dialog_message_3;

	public static final int nc_utils_rate_dialog_no = R.string.nc_utils_rate_dialog_no;

	public static final int nc_utils_rate_dialog_ok = R.string.nc_utils_rate_dialog_ok;

	public static final int nc_utils_rate_dialog_please_select_a_rating = R.string.nc_utils_rate_dialog_please_select_a_rating;

	public static final int nc_utils_rate_dialog_title = R.string.nc_utils_rate_dialog_title;

	/**
	 * The single status bar entry, placed alone after the nc_utils names.
	 */
	public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
}
