/*
 * Home screen that hosts four fragments in a ViewPager2 whose tabs come from HomePages. It also
 * has a navigation drawer that opens the document and download screens. The enum's declaration
 * order sets the tab order, the adapter's fragment for each position and the "page" extra, which
 * holds an ordinal. Swiping is turned off, so pages change only through the tabs.
 */
package com.zennetec.jysbzip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zennetec.jysbzip.R
import com.zennetec.jysbzip.databinding.ActivityMainBinding
import com.zennetec.jysbzip.fragment.HomeFragment
import com.zennetec.jysbzip.fragment.JyHistoryFragment
import com.zennetec.jysbzip.fragment.MeFragment
import com.zennetec.jysbzip.fragment.YsHistoryFragment
import com.google.android.material.tabs.TabLayoutMediator

class MainActivity : BaseActivity() {

    companion object {

        fun forward(context: Context, page: HomePages = HomePages.HOME) {
            // The page travels as its ordinal and is read back as a pager index, e.g. YS becomes
            // 2, so enum order must match tab order.
            val intent = Intent(context, MainActivity::class.java).putExtra("page", page.ordinal)
            // CLEAR_TASK with NEW_TASK empties the current task, leaving this screen alone on the
            // back stack.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

    enum class HomePages(val drawableId: Int, val string: String) {
        HOME(R.drawable.ic_home, "首页"), JY(R.drawable.ic_jieya_tip, "解压"), YS(R.drawable.ic_yasuo_tip, "压缩"), ME(
            R.drawable.ic_user_tip,
            "我的"
        )
    }

    private val binding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Enum values in declaration order; each index is a pager position.
     */
    private val tabList = HomePages.values()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // 设置状态栏深色文字
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        binding.pagerVp.isUserInputEnabled = false
        binding.pagerVp.adapter = HomePagerAdapter(this)
        // The two false flags disable auto-refresh on adapter changes and smooth scrolling on tab
        // taps.
        TabLayoutMediator(
            binding.navigatorTl,
            binding.pagerVp,
            false,
            false
        ) { tab, position ->
            tab.setCustomView(R.layout.tab_item_home)
            tab.customView?.findViewById<ImageView>(R.id.img_iv)
                ?.setImageResource(tabList[position].drawableId)
            tab.customView?.findViewById<TextView>(R.id.title_tv)?.text = tabList[position].string
        }.attach()
        // A missing extra defaults to 0 (HOME), and smoothScroll false jumps straight to the page.
        binding.pagerVp.setCurrentItem(intent.getIntExtra("page", 0), false)

        // 设置菜单项点击事件
        binding.navView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.nav_document -> {
                    DocumentFileActivity.start(this)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                    // Returning true marks the item handled; unknown items return false and stay
                    // unselected.
                    true
                }
                R.id.nav_download -> {
                    DownloadFileActivity.start(this)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    inner class HomePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
            return tabList.size
        }

        override fun createFragment(position: Int): Fragment {
            // The when is exhaustive over the enum, so a new HomePages entry won't compile until
            // it gets a fragment.
            return when (tabList[position]) {
                HomePages.HOME -> HomeFragment()
                HomePages.ME -> MeFragment()
                HomePages.JY -> JyHistoryFragment()
                HomePages.YS -> YsHistoryFragment()
            }
        }
    }

}
