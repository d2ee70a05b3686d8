package whitelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.RecordEntity
import app.data.RecordRepository

/** Holds the list of recorded packages shown on the main screen. */
class RecordViewModel(private val repository: RecordRepository) : ViewModel() {

    /** Records not yet cleared, newest first; updates when the table changes. */
    @Suppress("UNCHECKED_CAST")
    val records: LiveData<List<RecordEntity>> = repository.getAll() as LiveData<List<RecordEntity>>

    /** Marks every record cleared; blocking, so call it off the main thread. */
    fun clearAll() {
        repository.clearAll()
    }
}

class RecordViewModelFactory(private val repository: RecordRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(RecordViewModel::class.java)) { "Unknown ViewModel $modelClass" }
        return RecordViewModel(repository) as T
    }
}
