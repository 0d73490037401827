package app.data.di

import org.koin.core.module.Module
import org.koin.dsl.module

val dataModule: Module = module {
}
