/* Stand-in for an obfuscated support-library page-change listener (android.support.v4.view.cr),
 * absent from support 28.0.0: forwards ViewPager.OnPageChangeListener to a(int) ≈onPageSelected,
 * a(int, float, int) ≈onPageScrolled and b(int) ≈onPageScrollStateChanged. */
package android.support.v4.view;

public abstract class cr implements ViewPager.OnPageChangeListener {

	public abstract void a(int position);

	public abstract void a(int position, float positionOffset, int positionOffsetPixels);

	public abstract void b(int state);

	@Override
	public void onPageSelected(int position) {
		a(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		b(state);
	}
}
