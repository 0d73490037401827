package app.di

import org.koin.core.module.Module
import org.koin.dsl.module

val presentationModules: List<Module> = listOf(
)
