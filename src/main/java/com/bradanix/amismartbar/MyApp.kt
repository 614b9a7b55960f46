package com.bradanix.amismartbar

import androidx.multidex.MultiDexApplication
import com.bradanix.amismartbar.util.data.FirebaseEventReporter
import com.bradanix.core_kmm.barlink.initializeCoreKMM
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.shared.model.Region

class MyApp : MultiDexApplication() {
    enum class Type {
        AMI, NSM
    }

    val name: String
        get() = getString(R.string.app_name)

    // Builds whose app name contains "nsm" report no type and are configured for the UK region
    val type: Type?
        get() = if (name.contains("nsm", true)) null else Type.AMI

    override fun onCreate() {
        super.onCreate()
        initializeCoreKMM(this)
        // Compares against AMI rather than NSM because type never yields NSM, so any non-AMI
        // value, including null, selects UK.
        BackendManager.configure(if (type == Type.AMI) Region.US else Region.UK, false, FirebaseEventReporter(this))
    }
}
