// The library's caller: runs the jobs against a device-farm server, such as the stand-in in stubs/.
// Run: ExampleKt <scheme> <host:port> <token>
package example

import eu.welvavio.openstf.OpenSTF
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) = runBlocking {
    val stf = OpenSTF(args[0], args[1], args[2])
    val devices = stf.devices()
    devices.forEach { println("${it.localInfo.serial} ${it.localInfo.model} in use: ${it.localInfo.using}") }

    val user = stf.user()
    println("User: ${user.current().email}")

    val device = devices.first { !it.localInfo.using }
    println("Taken ${device.localInfo.serial}: ${device.control()}, in use now: ${device.current().using}")
    println("Remote connect: ${device.remoteConnect()}")
    println("Held: ${user.controlled().map { it.serial }}")
    println("Released: ${device.revoke()}, held now: ${user.controlled().size}")
}
