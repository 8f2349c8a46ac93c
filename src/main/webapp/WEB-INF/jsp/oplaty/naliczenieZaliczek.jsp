<c:set var="n" value="${naliczenieZaliczek}"/>
<h1>Naliczenie zaliczek: <c:out value="${n.obiekt.nazwa}"/>, <c:out value="${n.miesiac.nazwa}"/> <c:out value="${n.rok.numer}"/></h1>
<p><a href="${s}/${n.obiekt.clazz}/${n.obiekt.id}">Powrót do obiektu</a></p>
<form:form modelAttribute="naliczenieZaliczek" action="${s}/naliczenieZaliczek">
	<form:errors path="*" element="div"/>
	<p>Miesiąc <form:select path="miesiac" items="${n.rok.miesiaceWidoczne}" itemValue="id" itemLabel="nazwa"/>
		<input type="submit" name="nalicz" value="Nalicz"/></p>
	<table border="1">
		<tr><th></th><th>Lokal</th><th>Zaliczki naliczone</th><th>Nowe zaliczki</th></tr>
		<c:forEach items="${n.lokale}" var="lokal" varStatus="i">
			<tr>
				<td><form:checkbox path="idLokali" value="${lokal.id}"/></td>
				<td><a href="${s}/lokal/${lokal.id}/naliczenia"><c:out value="${lokal.adres.numerDomu}/${lokal.adres.numerLokalu}"/></a> <form:errors path="lokale[${i.index}]"/></td>
				<td><c:forEach items="${lokal.mapaZaliczek[n.miesiac]}" var="e">
					<c:out value="${e.value.strona.podmiot.nazwa}"/>: <fmt:formatDate value="${e.value.poczatek}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${e.value.koniecMinus1}" pattern="yyyy-MM-dd"/>: ${e.value.wartosc}<br/>
				</c:forEach></td>
				<td><c:forEach items="${lokal.mapaNowychZaliczek}" var="e">
					<c:out value="${e.value.strona.podmiot.nazwa}"/>: <fmt:formatDate value="${e.value.poczatek}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${e.value.koniecMinus1}" pattern="yyyy-MM-dd"/>: <b>${e.value.wartosc}</b>
					<c:forEach items="${e.value.skladnikiZaliczki}" var="sz"><br/>&nbsp; <c:out value="${sz.definicjaSkladnikaZaliczki.nazwa}"/>: <c:out value="${sz}"/> = ${sz.wartosc}</c:forEach><br/>
				</c:forEach></td>
			</tr>
		</c:forEach>
	</table>
</form:form>
<form method="post" action="${s}/naliczenieZaliczek"><p>
	<input type="submit" name="zapisz" value="Zapisz nowe zaliczki"/> (w wymienionych lokalach zastępuje zaliczki tego miesiąca)</p></form>
