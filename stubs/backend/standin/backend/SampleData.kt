/*
 * Part of the backend stand-in (Backend.kt): the sample data folder (stubs/sample-data) made ready
 * to serve. Its files hold dates relative to the day they are served, as tokens that resolve() turns
 * into dates when it copies the folder into a fresh data folder (the copy is what the backend reads
 * and writes; the sample stays as it is):
 *   {{today}}, {{today+12}}, {{today-30}}       the day at 00:00, as "yyyy-MM-dd'T'HH:mm:ss"
 *   {{today+12 14:30}}                           that day at 14:30
 *   {{today+12:date}}                            "yyyy-MM-dd"
 *   "{{today+1 06:00:epoch}}"                    Unix seconds, a number (the quotes go too)
 * Days count from today on this machine's clock and time zone.
 * main() resolves the sample into a data folder and serves it: args = data folder (default
 * target/sample-data), port (default 8080).
 */
package standin.backend

import java.io.File
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object SampleData {

    val SAMPLE = File("stubs/sample-data")

    private val token = Regex("""("?)\{\{today(?:([+-]\d+))?(?: (\d{2}:\d{2}))?(?::(date|epoch))?\}\}("?)""")
    private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    private val date = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /** Copies the sample folder into target (emptied first), with every date token of its JSON files resolved. */
    fun resolve(sample: File, target: File, today: LocalDate = LocalDate.now()): File {
        target.deleteRecursively()
        sample.walkTopDown().filter { it.isFile }.forEach { file ->
            val copy = File(target, file.relativeTo(sample).path)
            copy.parentFile.mkdirs()
            if (file.extension == "json") copy.writeText(resolve(file.readText(), today)) else file.copyTo(copy)
        }
        return target
    }

    fun resolve(text: String, today: LocalDate): String = token.replace(text) { match ->
        val (open, days, time, format, close) = match.destructured
        val moment = today.plusDays(days.ifEmpty { "0" }.toLong()).atTime(if (time.isEmpty()) LocalTime.MIDNIGHT else LocalTime.parse(time))
        when (format) {
            // a quoted epoch token becomes a number
            "epoch" -> if (open.isNotEmpty() && close.isNotEmpty()) moment.atZone(ZoneId.systemDefault()).toEpochSecond().toString()
                else open + moment.atZone(ZoneId.systemDefault()).toEpochSecond() + close
            "date" -> open + moment.format(date) + close
            else -> open + moment.format(dateTime) + close
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val folder = resolve(SAMPLE, File(args.getOrElse(0) { "target/sample-data" }))
        Backend.main(arrayOf(folder.path) + args.drop(1))
    }
}
