<c:set var="n" value="${naliczenieRozliczen}"/>
<h1>Naliczenie rozliczeń: <c:out value="${n.obiekt.nazwa}"/>, <c:out value="${n.rok.numer}"/></h1>
<p><a href="${s}/${n.obiekt.clazz}/${n.obiekt.id}">Powrót do obiektu</a></p>
<form:form modelAttribute="naliczenieRozliczen" action="${s}/naliczenieRozliczen">
	<form:errors path="*" element="div"/>
	<p>Od <form:select path="miesiacOd" items="${n.rok.miesiaceWidoczne}" itemValue="id" itemLabel="nazwa"/>
		do <form:select path="miesiacDo" items="${n.rok.miesiaceWidoczne}" itemValue="id" itemLabel="nazwa"/> <form:errors path="miesiacDo"/>
		<input type="submit" name="nalicz" value="Nalicz"/></p>
	<table border="1">
		<tr><th></th><th>Lokal</th><th>Rozliczenia naliczone</th><th>Nowe rozliczenia</th></tr>
		<c:forEach items="${n.lokale}" var="lokal" varStatus="i">
			<tr>
				<td><form:checkbox path="lokale[${i.index}].wybrany"/></td>
				<td><a href="${s}/lokal/${lokal.id}/naliczenia"><c:out value="${lokal.adres.numerDomu}/${lokal.adres.numerLokalu}"/></a> <form:errors path="lokale[${i.index}]"/></td>
				<td><c:forEach items="${lokal.mapaRozliczen[n.miesiacDo]}" var="e">
					<c:out value="${e.value.strona.podmiot.nazwa}"/>: <fmt:formatDate value="${e.value.poczatek}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${e.value.koniecMinus1}" pattern="yyyy-MM-dd"/>: ${e.value.wartosc}<br/>
				</c:forEach></td>
				<td><c:forEach items="${lokal.mapaNowychRozliczen}" var="e">
					<c:out value="${e.value.strona.podmiot.nazwa}"/>: <fmt:formatDate value="${e.value.poczatek}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${e.value.koniecMinus1}" pattern="yyyy-MM-dd"/>: <b>${e.value.wartosc}</b>
					<c:forEach items="${e.value.skladnikiRozliczenia}" var="sr"><br/>&nbsp; <c:out value="${sr.definicjaSkladnikaRozliczenia.nazwa}"/> (<c:out value="${sr.wzor}"/>):
						naliczono ${sr.sumaNaliczen}, koszty <c:out value="${sr.obliczenia}"/> = ${sr.sumaKosztow}, wynik ${sr.wartosc}</c:forEach><br/>
				</c:forEach></td>
			</tr>
		</c:forEach>
	</table>
</form:form>
<form method="post" action="${s}/naliczenieRozliczen"><p>
	<input type="submit" name="zapisz" value="Zapisz nowe rozliczenia"/> (w wybranych lokalach zastępuje rozliczenia kończące się w miesiącu "do")</p></form>
