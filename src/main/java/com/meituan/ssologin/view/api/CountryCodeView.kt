/*
 * View contract receiving country codes plus the letters they are sorted under.
 */
package com.meituan.ssologin.view.api

import com.meituan.ssologin.entity.CountryCode
import com.meituan.ssologin.retrofit.IBaseView

interface CountryCodeView : IBaseView {
    fun showCountryCodes(countries: List<CountryCode>, sortLetters: List<String>)
}
