/*
 * Forwards each ThirdPartyBean that arrives through the ThirdPartyBeanCallback interface to
 * handleThirdPartyBean on the ThirdPartyVerifyFragment given at creation.
 */
package com.meituan.android.yoda.fragment;

final class ThirdPartyBeanListener implements ThirdPartyVerifyFragment.ThirdPartyBeanCallback {
    private final ThirdPartyVerifyFragment fragment;

    private ThirdPartyBeanListener(ThirdPartyVerifyFragment thirdPartyVerifyFragment) {
        this.fragment = thirdPartyVerifyFragment;
    }

    /**
     * Returns the interface type, so callers depend only on the callback contract and not on this
     * package-private class.
     */
    public static ThirdPartyVerifyFragment.ThirdPartyBeanCallback create(ThirdPartyVerifyFragment thirdPartyVerifyFragment) {
        return new ThirdPartyBeanListener(thirdPartyVerifyFragment);
    }

    @Override // com.meituan.android.yoda.fragment.ThirdPartyVerifyFragment.ThirdPartyBeanCallback
    public void onThirdPartyBean(ThirdPartyVerifyFragment.ThirdPartyBean thirdPartyBean) {
        this.fragment.handleThirdPartyBean(thirdPartyBean);
    }
}
