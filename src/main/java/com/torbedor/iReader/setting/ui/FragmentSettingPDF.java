package com.torbedor.iReader.setting.ui;

/**
 * The PDF reader's settings: those of the page readers.
 */
public class FragmentSettingPDF extends FragmentSettingCHM {
}
