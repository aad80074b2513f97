package com.brarovan.zajiang.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose pages wrap around: swiping or stepping past the last page shows the first and
 * the other way round. Callers work only with real positions 0..count-1: setCurrentItem(-1) goes
 * to the last page, setCurrentItem(count) to the first, and getCurrentItem and the page change
 * listeners report real positions.
 * <p>
 * Internally the adapter is wrapped with one extra page at each end (a copy of the last page
 * before the first and a copy of the first after the last); when scrolling settles on a copy the
 * pager jumps without animation to the matching real page.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapter mLoopAdapter;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        private int mLastRealPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int real = toReal(position);
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = toReal(position);
            // Jumping from a copy to its real page selects the same real page twice; report once.
            if (real == mLastRealPosition) {
                return;
            }
            mLastRealPosition = real;
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageSelected(real);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE && mLoopAdapter != null && mLoopAdapter.isLooping()) {
                int inner = LoopViewPager.super.getCurrentItem();
                int realCount = mLoopAdapter.getRealCount();
                if (inner == 0) {
                    LoopViewPager.super.setCurrentItem(realCount, false);
                } else if (inner == realCount + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(@NonNull Context context) {
        super(context);
        super.addOnPageChangeListener(mInnerListener);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null) {
            super.setCurrentItem(mLoopAdapter.toInner(0), false);
        }
    }

    /**
     * Returns the adapter given to setAdapter, not the internal wrapper.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mLoopAdapter == null ? null : mLoopAdapter.getRealAdapter();
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mLoopAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int inner = mLoopAdapter.toInner(item);
        if (!smoothScroll) {
            // Without a scroll no idle event follows, so go straight to the real page.
            inner = mLoopAdapter.toInner(mLoopAdapter.toReal(inner));
        }
        super.setCurrentItem(inner, smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    private int toReal(int inner) {
        return mLoopAdapter == null ? inner : mLoopAdapter.toReal(inner);
    }

    /**
     * Wraps the caller's adapter and adds the two boundary copies when it has two or more pages.
     */
    private static class LoopPagerAdapter extends PagerAdapter {

        private final PagerAdapter mRealAdapter;

        LoopPagerAdapter(PagerAdapter realAdapter) {
            mRealAdapter = realAdapter;
            // The pager only observes the wrapper, so changes of the real adapter are passed on.
            mRealAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        PagerAdapter getRealAdapter() {
            return mRealAdapter;
        }

        int getRealCount() {
            return mRealAdapter.getCount();
        }

        boolean isLooping() {
            return getRealCount() > 1;
        }

        /**
         * Inner 0 is the copy of the last page, inner count+1 the copy of the first.
         */
        int toReal(int inner) {
            int realCount = getRealCount();
            if (!isLooping()) {
                return inner;
            }
            if (inner <= 0) {
                return realCount - 1;
            }
            if (inner > realCount) {
                return 0;
            }
            return inner - 1;
        }

        /**
         * Real -1 and count map onto the boundary copies, so stepping past either end scrolls on
         * in the same direction; other values are taken modulo the count.
         */
        int toInner(int real) {
            int realCount = getRealCount();
            if (!isLooping()) {
                return real;
            }
            if (real == -1) {
                return 0;
            }
            if (real == realCount) {
                return realCount + 1;
            }
            return ((real % realCount) + realCount) % realCount + 1;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mRealAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mRealAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = mRealAdapter.getItemPosition(object);
            if (position >= 0 && isLooping()) {
                return position + 1;
            }
            return position;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mRealAdapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            return mRealAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mRealAdapter.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mRealAdapter.getPageTitle(toReal(position));
        }
    }
}
