/*
 * Holds no modules, so it adds no Koin definitions.
 */
package app.domain.di

import org.koin.core.module.Module
import org.koin.dsl.module

val domainModules: List<Module> = listOf(
)
