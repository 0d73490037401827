package app.storage.di

import org.koin.core.module.Module
import org.koin.dsl.module

val storageModule: Module = module {
}
