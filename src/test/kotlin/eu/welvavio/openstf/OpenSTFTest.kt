package eu.welvavio.openstf

import eu.welvavio.http.createClient
import io.ktor.client.request.setBody
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import stubs.StfServer

/**
 * Each test starts the server stand-in from stubs/ on a free port and calls the library as a caller does.
 */
class OpenSTFTest {
    /**
     * Port 0 lets the OS pick a free port. prefix and stf read server.port, so they must be
     * declared after server.
     */
    private val server = StfServer(0, TOKEN).start()
    private val prefix = "http://localhost:${server.port}"
    private val stf = OpenSTF("http", "localhost:${server.port}", TOKEN)

    @AfterTest
    fun stop() = server.stop()

    private fun client(token: String = TOKEN) = createClient { it.headers.append("Authorization", "Bearer $token") }

    @Test
    fun devicesKeepTheirInstanceAndRefreshIt() = runBlocking {
        val first = stf.devices()
        assertEquals(listOf("FA79A1A00001", "R5CR20XYZ02"), first.map { it.localInfo.serial })
        assertFalse(first[0].localInfo.using)

        first[0].control()
        // A second devices() call must hand back the cached instances with their info refreshed
        // from the server.
        val second = stf.devices()
        assertSame(first[0], second[0])
        assertTrue(second[0].localInfo.using)
    }

    @Test
    fun currentReadsTheDeviceAndKeepsIt() = runBlocking {
        val device = stf.devices()[1]
        // A separate OpenSTF has its own cache, so only the server learns of this control. The
        // first device's localInfo stays stale until current() fetches it.
        OpenSTF("http", "localhost:${server.port}", TOKEN).devices()[1].control()

        val now = device.current()
        assertEquals("R5CR20XYZ02", now.serial)
        assertTrue(now.using)
        assertSame(now, device.localInfo)
    }

    @Test
    fun controlTakesTheDevice() = runBlocking {
        val device = stf.devices()[0]
        assertTrue(device.control())
        assertTrue(device.current().using)
    }

    @Test
    fun revokeReleasesTheDeviceFromDeviceAndUser() = runBlocking {
        // Both devices are held, then one is released through Device and one through User. This
        // checks that both paths end with nothing controlled.
        val (first, second) = stf.devices()
        first.control()
        second.control()

        assertTrue(first.revoke())
        assertTrue(stf.user().revoke("R5CR20XYZ02"))
        assertEquals(emptyList(), stf.user().controlled())
        assertFalse(second.current().using)
    }

    @Test
    fun remoteConnectFromDeviceAndUser() = runBlocking {
        val device = stf.devices()[0]
        device.control()

        val url = device.remoteConnect()
        assertTrue(url!!.startsWith("localhost:"))
        assertEquals(url, stf.user().remoteConnect("FA79A1A00001"))
        assertEquals(url, device.current().remoteConnectUrl)
    }

    @Test
    fun currentUser() = runBlocking {
        assertEquals("tester@example.com", stf.user().current().email)
    }

    @Test
    fun controlledListsTheHeldDevices() = runBlocking {
        assertEquals(emptyList(), stf.user().controlled())
        stf.devices()[1].control()
        assertEquals(listOf("R5CR20XYZ02"), stf.user().controlled().map { it.serial })
    }

    @Test
    fun ownJsonPostDecodesTheAnswer() = runBlocking {
        // Posts straight to the control route to check that the JSON body and headers set by
        // multiplatformPost are accepted.
        val answer = client().multiplatformPost("$prefix/api/v1/user/devices") {
            setBody(DeviceSerial("FA79A1A00001", 60_000))
        }.bodyOrException<AnswerSuccess>()
        assertTrue(answer.success)
        assertEquals(listOf("FA79A1A00001"), stf.user().controlled().map { it.serial })
    }

    @Test
    fun wrongTokenThrows() {
        val wrong = OpenSTF("http", "localhost:${server.port}", "wrong")
        assertFailsWith<IllegalStateException> { runBlocking { wrong.devices() } }
    }

    @Test
    fun unknownSerialThrows() = runBlocking {
        val unknown = Device("UNKNOWN", client(), prefix, stf.devices()[0].localInfo)
        assertFailsWith<IllegalStateException> { unknown.current() }
        assertFailsWith<IllegalStateException> { unknown.control() }
        assertFailsWith<IllegalStateException> { stf.user().revoke("UNKNOWN") }
        assertFailsWith<IllegalStateException> { stf.user().remoteConnect("UNKNOWN") }
        // Makes runBlocking, and so the test function, return Unit instead of the exception from
        // the last assertFailsWith.
        Unit
    }

    @Test
    fun controlOfAHeldDeviceThrows() = runBlocking {
        val device = stf.devices()[0]
        device.control()
        assertFailsWith<IllegalStateException> { device.control() }
        Unit
    }

    @Test
    fun bodyOrExceptionThrowsOnAnErrorWithoutDecoding() = runBlocking {
        // With the wrong token the POST gets a 401 whose body has no user fields.
        val response = client("wrong").multiplatformPost("$prefix/api/v1/user/devices")
        // UserInfo can't be decoded from the error body: only the status check yields this message.
        val error = assertFailsWith<IllegalStateException> { response.bodyOrException<UserInfo>() }
        assertEquals("Invalid answer", error.message)
    }

    companion object {
        const val TOKEN = "test-token"
    }
}
