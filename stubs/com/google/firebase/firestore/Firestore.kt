/*
 * Stand-in for Cloud Firestore, a database server that can't be had here: an in-memory document
 * store kept for the run, with the members that the app calls. Values are stored the way
 * Firestore keeps them (whole numbers as Long, Date as Timestamp), queries apply their filters and
 * ordering to the stored documents, and results reach their listeners on the main thread.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.Date
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val listeners = HashMap<String, MutableList<EventListener<DocumentSnapshot>>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /**
     * Documents come back in the order they were first written, so a query without orderBy lists
     * them that way, whereas real Firestore orders them by document ID.
     */
    internal fun read(path: String): List<DocumentSnapshot> = synchronized(this) {
        collections[path].orEmpty().map { (id, data) -> DocumentSnapshot(id, data) }
    }

    internal fun read(path: String, id: String): DocumentSnapshot = synchronized(this) {
        DocumentSnapshot(id, collections[path]?.get(id))
    }

    internal fun write(path: String, id: String, data: Map<String, Any?>?) {
        val listening = synchronized(this) {
            val documents = collections.getOrPut(path) { LinkedHashMap() }
            if (data == null) documents.remove(id) else documents[id] = stored(data) as Map<String, Any?>
            listeners["$path/$id"].orEmpty().toList()
        }
        listening.forEach { notify(it, path, id) }
    }

    internal fun listen(path: String, id: String, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        synchronized(this) { listeners.getOrPut("$path/$id") { mutableListOf() }.add(listener) }
        notify(listener, path, id)
        return ListenerRegistration { synchronized(this) { listeners["$path/$id"]?.remove(listener) } }
    }

    private fun notify(listener: EventListener<DocumentSnapshot>, path: String, id: String) {
        Handler(Looper.getMainLooper()).post { listener.onEvent(read(path, id), null) }
    }

    private fun stored(value: Any?): Any? = when (value) {
        is Int -> value.toLong()
        is Short -> value.toLong()
        is Byte -> value.toLong()
        is Float -> value.toDouble()
        is Date -> Timestamp(value)
        is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to stored(v) }
        is List<*> -> value.map { stored(it) }
        else -> value
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Filter> = emptyList(),
    private val order: Pair<String, Direction>? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun where(filter: Filter): Query = Query(firestore, path, filters + filter, order)

    fun whereEqualTo(field: String, value: Any?): Query = where(Filter.equalTo(field, value))

    fun whereNotEqualTo(field: String, value: Any?): Query = where(Filter.notEqualTo(field, value))

    fun whereArrayContains(field: String, value: Any): Query = where(Filter.arrayContains(field, value))

    fun orderBy(field: String, direction: Direction): Query = Query(firestore, path, filters, field to direction)

    /**
     * The returned task is already complete, whereas real Firestore completes it later from the
     * server or its cache.
     */
    fun get(): Task<QuerySnapshot> {
        var documents = firestore.read(path).filter { document -> filters.all { it.matches(document.data!!) } }
        order?.let { (field, direction) ->
            documents = documents.filter { it.data!!.containsKey(field) }.sortedWith { a, b -> compare(a.data!![field], b.data!![field]) }
            if (direction == Direction.DESCENDING) documents = documents.reversed()
        }
        return Tasks.forResult(QuerySnapshot(documents))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, path, documentPath)

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        // These IDs are 20 lowercase hex digits, whereas real auto IDs draw on digits and letters
        // of both cases.
        val reference = document(UUID.randomUUID().toString().replace("-", "").take(20))
        firestore.write(path, reference.id, data)
        return Tasks.forResult(reference)
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String, val id: String) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.read(path, id))

    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, id, data)
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        firestore.write(path, id, null)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration = firestore.listen(path, id, listener)
}

@Suppress("UNCHECKED_CAST")
class DocumentSnapshot internal constructor(val id: String, stored: Map<String, Any?>?) {
    val data: Map<String, Any>? = stored as Map<String, Any>?

    fun exists(): Boolean = data != null
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean
        get() = documents.isEmpty()

    fun size(): Int = documents.size
}

class Filter private constructor(internal val matches: (Map<String, Any?>) -> Boolean) {
    companion object {
        @JvmStatic
        fun equalTo(field: String, value: Any?) = Filter { same(it[field], value) }

        @JvmStatic
        fun notEqualTo(field: String, value: Any?) = Filter { it.containsKey(field) && !same(it[field], value) }

        @JvmStatic
        fun arrayContains(field: String, value: Any?) = Filter { data -> (data[field] as? List<*>)?.any { same(it, value) } == true }

        @JvmStatic
        fun arrayContainsAny(field: String, values: List<Any?>) = Filter { data -> values.any { arrayContains(field, it).matches(data) } }

        @JvmStatic
        fun or(vararg filters: Filter) = Filter { data -> filters.any { it.matches(data) } }
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

/** Firestore compares numbers by value whatever their type. */
private fun same(a: Any?, b: Any?): Boolean =
    if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

@Suppress("UNCHECKED_CAST")
private fun compare(a: Any?, b: Any?): Int = when {
    a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
    a is Comparable<*> && b != null && a::class == b::class -> (a as Comparable<Any>).compareTo(b)
    else -> 0
}
