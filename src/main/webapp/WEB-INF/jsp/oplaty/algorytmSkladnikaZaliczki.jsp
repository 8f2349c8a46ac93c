<c:set var="a" value="${algorytmSkladnikaZaliczki}"/>
<c:set var="d" value="${a.definicjaSkladnikaZaliczki}"/>
<h1>Składnik zaliczki <c:out value="${d.nazwa}"/></h1>
<p><a href="${s}/definicjeSkladnikowZaliczki/lista">Składniki zaliczek</a></p>
<p>Algorytm od miesiąca:
	<c:forEach items="${miesiace}" var="m">
		<c:choose>
			<c:when test="${m.id == a.miesiac.id}"><b><c:out value="${m.nazwa}"/></b></c:when>
			<c:otherwise><a href="${s}/algorytmSkladnikaZaliczki?idMiesiaca=${m.id}<c:if test="${not empty d.id}">&amp;idDefinicjiSkladnikaZaliczki=${d.id}</c:if>"><c:out value="${m.nazwa}"/></a></c:otherwise>
		</c:choose>
	</c:forEach>
</p>
<c:if test="${zapisSpowodujeUsuniecieZaliczek}"><p>Zapis algorytmu usunie zaliczki naliczone od tego miesiąca.</p></c:if>
<form:form modelAttribute="algorytmSkladnikaZaliczki" action="${s}/algorytmSkladnikaZaliczki">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="idMiesiaca" value="${a.miesiac.id}"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="definicjaSkladnikaZaliczki.nazwa"/> <form:errors path="definicjaSkladnikaZaliczki.nazwa"/></td></tr>
		<tr><td>Opis</td><td><form:input path="definicjaSkladnikaZaliczki.opis" size="60"/></td></tr>
		<tr><td>Grupa</td><td><form:select path="definicjaSkladnikaZaliczki.definicjaGrupySkladnikowZaliczki">
			<form:option value="">-</form:option><form:options items="${definicjeGrupSkladnikowZaliczki}" itemValue="id" itemLabel="nazwa"/></form:select></td></tr>
		<tr><td>Konto Wn</td><td><form:input path="definicjaSkladnikaZaliczki.nrKontaWn"/> <form:checkbox path="definicjaSkladnikaZaliczki.uzupelniajNrKontaWn"/> uzupełniaj numerem strony</td></tr>
		<tr><td>Konto Ma</td><td><form:input path="definicjaSkladnikaZaliczki.nrKontaMa"/> <form:checkbox path="definicjaSkladnikaZaliczki.uzupelniajNrKontaMa"/> uzupełniaj numerem strony</td></tr>
	</table>
	<input type="submit" name="zapiszSkladnik" value="Zapisz składnik"/>
	<h2>Warianty algorytmu od miesiąca <c:out value="${a.miesiac.nazwa}"/> <c:out value="${a.miesiac.rok.numer}"/></h2>
	<p>Wartość = licznik / mianownik &times; parametr &times; powierzchnia &times; (norma 1 + norma 2) &times; cena; pierwszy aktywny wariant zgodny z cechami lokalu.</p>
	<table border="1">
		<tr><th>Lp</th><th>Nieaktywny</th><th>Licznik</th><th>Mianownik</th><th>Parametr</th><th>Powierzchnia</th><th>Normy (do 2)</th><th>Cena</th>
			<c:forEach items="${cechy}" var="cecha"><th><c:out value="${cecha.nazwa}"/></th></c:forEach></tr>
		<c:forEach items="${a.warianty}" varStatus="i">
			<c:set var="w" value="warianty[${i.index}]"/>
			<tr>
				<td>${i.count}</td>
				<td><form:checkbox path="${w}.nieaktywny"/></td>
				<td><form:input path="${w}.licznik" size="5"/> <form:errors path="${w}.licznik"/></td>
				<td><form:input path="${w}.mianownik" size="5"/> <form:errors path="${w}.mianownik"/></td>
				<td><form:select path="${w}.parametr"><form:option value="">-</form:option><form:options items="${parametry}" itemValue="id" itemLabel="nazwa"/></form:select></td>
				<td><form:select path="${w}.powierzchnia"><form:option value="">-</form:option><form:options items="${powierzchnie}" itemValue="id" itemLabel="nazwa"/></form:select></td>
				<td><form:select path="${w}.normy" multiple="true" items="${normy}" itemValue="id" itemLabel="nazwa"/> <form:errors path="${w}.normy"/></td>
				<td><form:select path="${w}.cena"><form:option value="">-</form:option><form:options items="${ceny}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="${w}.cena"/></td>
				<c:forEach items="${cechy}" var="cecha">
					<td><form:select path="${w}.wartosciCechWgId[${cecha.id}]"><form:option value="">dowolna</form:option><form:option value="true">tak</form:option><form:option value="false">nie</form:option></form:select></td>
				</c:forEach>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" name="zapiszAlgorytm" value="Zapisz składnik i algorytm"/>
</form:form>
