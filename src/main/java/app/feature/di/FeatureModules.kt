package app.feature.di

import org.koin.core.module.Module
import org.koin.dsl.module

val featureModules: List<Module> = listOf(
)
