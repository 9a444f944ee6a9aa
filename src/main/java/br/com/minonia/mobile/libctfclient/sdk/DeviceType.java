/*
 * Names the selectable device kinds; reordering the constants changes their ordinal() values.
 */
package br.com.minonia.mobile.libctfclient.sdk;

/*
 * Enum for configure device
 */
public enum DeviceType {
    generic_bluetooth,
    solralio_carbon,
    videosoft_pipo,
    ingenico_apos_a80vs,
    alvonia_wpos3,
	newland_n910;

}
