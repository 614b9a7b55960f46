/*
 * Wires the barlink feature into Koin dependency injection. sharedModule returns the shared
 * appModule followed by a module that registers this feature's services, repositories, analytics
 * and backoff helpers. Each constructor argument written as get() is resolved by its parameter
 * type from any returned module, and a missing definition fails only when that object is first
 * created. Most entries are single definitions, built on first request and then reused. The
 * backoff helpers are factories that take caller-supplied parameters, and several implementations
 * are bound to more than one interface so those interfaces share one instance.
 */
package com.bradanix.core_kmm.barlink.module

import com.bradanix.core_kmm.barlink.repository.AuthPub
import com.bradanix.core_kmm.barlink.repository.CheckInListener
import com.bradanix.core_kmm.barlink.repository.CheckInPub
import com.bradanix.core_kmm.barlink.repository.ConfigRepo
import com.bradanix.core_kmm.barlink.repository.ConfigRepoImpl
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.LocationRepoImpl
import com.bradanix.core_kmm.barlink.repository.LoginReceiver
import com.bradanix.core_kmm.barlink.repository.LoginRepo
import com.bradanix.core_kmm.barlink.repository.LoginRepoImpl
import com.bradanix.core_kmm.barlink.repository.MusicRepo
import com.bradanix.core_kmm.barlink.repository.MusicRepoImpl
import com.bradanix.core_kmm.barlink.repository.PaymentRepo
import com.bradanix.core_kmm.barlink.repository.PaymentRepoImpl
import com.bradanix.core_kmm.barlink.repository.PurchasePub
import com.bradanix.core_kmm.barlink.repository.PurchaseRepo
import com.bradanix.core_kmm.barlink.repository.PurchaseRepoImpl
import com.bradanix.core_kmm.barlink.repository.TriviaRepo
import com.bradanix.core_kmm.barlink.repository.TriviaRepoImpl
import com.bradanix.core_kmm.barlink.repository.UserMusicRepo
import com.bradanix.core_kmm.barlink.repository.UserMusicRepoImpl
import com.bradanix.core_kmm.barlink.repository.UserRepo
import com.bradanix.core_kmm.barlink.repository.UserRepoImpl
import com.bradanix.core_kmm.barlink.repository.WalletPub
import com.bradanix.core_kmm.barlink.service.ConfigService
import com.bradanix.core_kmm.barlink.service.ConfigServiceImpl
import com.bradanix.core_kmm.barlink.service.LocationService
import com.bradanix.core_kmm.barlink.service.LocationServiceImpl
import com.bradanix.core_kmm.barlink.service.LoginService
import com.bradanix.core_kmm.barlink.service.LoginServiceImpl
import com.bradanix.core_kmm.barlink.service.MusicService
import com.bradanix.core_kmm.barlink.service.MusicServiceImpl
import com.bradanix.core_kmm.barlink.service.MyApiClient
import com.bradanix.core_kmm.barlink.service.MyApiClientImpl
import com.bradanix.core_kmm.barlink.service.PaymentService
import com.bradanix.core_kmm.barlink.service.PaymentServiceImpl
import com.bradanix.core_kmm.barlink.service.PurchaseService
import com.bradanix.core_kmm.barlink.service.PurchaseServiceImpl
import com.bradanix.core_kmm.barlink.service.TriviaService
import com.bradanix.core_kmm.barlink.service.TriviaServiceImpl
import com.bradanix.core_kmm.barlink.service.UserMusicService
import com.bradanix.core_kmm.barlink.service.UserMusicServiceImpl
import com.bradanix.core_kmm.barlink.service.UserService
import com.bradanix.core_kmm.barlink.service.UserServiceImpl
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.barlink.util.analytics.EventManagerImpl
import com.bradanix.core_kmm.shared.module.MainModule
import com.bradanix.core_kmm.shared.module.appModule
import com.bradanix.core_kmm.shared.service.ForceUserLogout
import com.bradanix.core_kmm.shared.storage.ExpBackoffHelper
import com.bradanix.core_kmm.shared.storage.ExpBackoffHelperImpl
import com.bradanix.core_kmm.shared.storage.LinearBackoffHelper
import com.bradanix.core_kmm.shared.storage.LinearBackoffHelperImpl
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.IDeviceManager

import kotlinx.coroutines.Dispatchers

import kotlin.coroutines.CoroutineContext

import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

object MyModule : MainModule() {

    /**
     * appModule() is listed first, so any definitions it supplies can be used by the get() calls
     * in the module below; both modules are loaded together, so the order of definitions does not
     * matter to Koin.
     */
    override fun sharedModule(): List<Module> {
        return listOf(
            appModule(),
            module {
                // Any constructor here that asks for a CoroutineContext gets Dispatchers.IO, so
                // coroutines started with it run on the IO thread pool rather than the caller's
                // thread.
                single<CoroutineContext>{ Dispatchers.IO }

                // service
                single<PaymentService> { PaymentServiceImpl(get(), get())}
                single<LocationService> { LocationServiceImpl(get(), get())}

                // repos
                single<LocationRepo> { LocationRepoImpl(get(), get(), get(), get()) }

                // Each get() count must match the implementation's constructor arity, and each
                // argument is resolved by that parameter's declared type; adding a constructor
                // parameter needs a matching get() and a registered definition for its type.
                single<LoginService> { LoginServiceImpl(get(), get(), get())}
                single<LoginRepo> { LoginRepoImpl(get(), get(), get()) }
                single<PurchaseService> { PurchaseServiceImpl(get(), get())}
                single<UserService> { UserServiceImpl(get(), get(), get())}
                single<ConfigService> { ConfigServiceImpl(get(), get())}
                single<ConfigRepo> { ConfigRepoImpl(get(), get())}

                single<MusicRepo> { MusicRepoImpl(get(), get()) }
                single<MusicService> {MusicServiceImpl(get(), get(), get()) }
                single<UserMusicRepo> { UserMusicRepoImpl(get(), get()) }
                single<UserMusicService> { UserMusicServiceImpl(get(), get()) }
                single<TriviaRepo> { TriviaRepoImpl(get()) }
                single<TriviaService> { TriviaServiceImpl(get(), get()) }
                single<CheckInPub> { CheckInListener() }
                // EventManagerImpl is referenced without parentheses, so it is a Kotlin object and
                // this definition just exposes that one instance under EventManager.
                single<EventManager> { EventManagerImpl }

                // A factory builds a new helper on every request, and the destructured parameters
                // are positional: a caller passing parametersOf("sync", 5) gets key "sync" and
                // maxRetries 5. The middle argument is still resolved from the container.
                factory<ExpBackoffHelper> { (key: String, maxRetries: Int) ->
                    ExpBackoffHelperImpl(key, get(), maxRetries)
                }

                // Same pattern as the exponential helper; interval arrives as a String in the
                // first parameter slot, followed by maxRetries.
                factory<LinearBackoffHelper> { (interval: String, maxRetries: Int) ->
                    LinearBackoffHelperImpl(interval, get(), maxRetries)
                }

                // binds registers this one instance under MyApiClient and ForceUserLogout in
                // addition to its own class, so code injected with either interface works on the
                // same object and state.
                single { MyApiClientImpl(null) }
                    .binds(arrayOf(MyApiClient::class, ForceUserLogout::class))

                // PurchaseRepo and PurchasePub resolve to this single PurchaseRepoImpl, so state
                // held there is shared by both kinds of callers.
                single { PurchaseRepoImpl(get(), get()) }
                    .binds(arrayOf(PurchaseRepo::class, PurchasePub::class))

                single { PaymentRepoImpl(get(), get(), get(), get(), get()) }
                    .binds(arrayOf(PaymentRepo::class, WalletPub::class))

                // One UserRepoImpl serves AuthPub, LoginReceiver and UserRepo alike; registering
                // another definition for any of these types would override that binding.
                single { UserRepoImpl(get(), get(), get(), get()) }
                    .binds(arrayOf(AuthPub::class, LoginReceiver::class, UserRepo::class))
            }
        )
    }
}
