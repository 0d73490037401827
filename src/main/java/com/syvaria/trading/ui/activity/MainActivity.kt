package com.syvaria.trading.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.base.AppComponent
import com.syvaria.trading.databinding.ActivityMainBinding
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment

/**
 * The one activity: it hosts the fragment container where every screen is placed and shows the
 * first screen for the state it finds.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            showFirstScreen()
        }
    }

    private fun showFirstScreen() {
        val tag = OnBoardingFragment::class.java.name
        supportFragmentManager.beginTransaction()
            .add(AppComponent.instance.navigation.containerId, OnBoardingFragment(), tag)
            .commit()
    }
}
